/*
 * Declares the push-platform operations that PushHelperFeature implements and PushHelper inherits:
 * platform setup, registration, validation and switching, plus handlers for registration failure,
 * SPP deactivation, and boot or update events.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;

interface PushHelperFeatureInterface {
    void initializePushPlatform(Context context);

    void register(Context context);

    boolean validateAndSwitchPushPlatform(Context context);

    void switchPushWhenSppDeactivated(Context context);

    boolean isValidPushRegistration(Context context, String pushType, String pushToken);

    void handleBootOrUpdateEvent(Context context);

    void handlePushRegistrationFail(Context context, String pushType, String errorCode, String errorMessage);
}
