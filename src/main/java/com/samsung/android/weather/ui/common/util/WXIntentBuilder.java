package com.samsung.android.weather.ui.common.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents to the system's screens.
 */
public class WXIntentBuilder {

    public static Intent getApplicationInfoIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
    }
}
