/*
 * Drives Firebase Cloud Messaging for the SDK. It enables auto-init, fetches a token, and passes
 * the asynchronous result or failure to PushHelper, which stores the token and push type. The same
 * token fetch also refreshes a stored token that has changed and broadcasts the new one. Topic
 * calls go straight to FirebaseMessaging. switchToFCMIfNot starts registration when the stored
 * push type is not fcm.
 */
package com.samsung.android.sdk.smp.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;

public class FcmInterface {

    private static final String TAG = FcmInterface.class.getSimpleName();

    public static void enableFcmAutoInit() {
        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        } catch (Exception | Error e) {
            SmpLog.e(TAG, "Fail to enable fcm. " + e.toString());
        }
    }

    public static void register(final Context context) {
        SmpLog.i(TAG, "type : " + "fcm");

        int gmsAvailability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        final PushHelper pushHelper = PushHelper.getInstance();
        SmpLog.hi(TAG, "google service status : " + gmsAvailability);
        // Only a missing Play Services result aborts early with SMP_0002. Any other unavailable
        // status still tries to fetch a token.
        if (ConnectionResult.SERVICE_MISSING == gmsAvailability) {
            SmpLog.hi(TAG, "google service is missing on this device");
            pushHelper.handlePushRegistrationFail(context, "fcm",
                    "SMP_0002", "Google play service is missing on this device");
            return;
        }

        try {
            // The token arrives later through the listeners. This method returns before
            // registration finishes.
            Task<String> getTokenTask = getFcmToken(context);
            getTokenTask.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    // An empty or null token counts as a failure (SMP_0003), so PushHelper never
                    // saves an empty token.
                    if (TextUtils.isEmpty(token)) {
                        pushHelper.handlePushRegistrationFail(context, "fcm",
                                "SMP_0003", "FCM error. FCM token is empty");
                        return;
                    }
                    pushHelper.handlePushRegistrationSuccess(context, "fcm", token);
                }
            });
            getTokenTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    pushHelper.handlePushRegistrationFail(context, "fcm", "SMP_0001",
                            exception.getClass().getSimpleName() + ":" + exception.getMessage());
                }
            });
        } catch (Exception | Error e) {
            pushHelper.handlePushRegistrationFail(context, "fcm", "SMP_0001",
                    e.getClass().getSimpleName() + ":" + e.getMessage());
        }
    }

    /**
     * Tries getToken once. If it throws, it initializes FirebaseApp with the given context and
     * tries again. A second failure propagates to the caller.
     */
    private static Task<String> getFcmToken(Context context) {
        try {
            return FirebaseMessaging.getInstance().getToken();
        } catch (Exception | Error e) {
            SmpLog.w(TAG, "getToken Error : " + e.toString());
            SmpLog.w(TAG, "initialize FirebaseApp and re-try getToken");
            FirebaseApp.initializeApp(context);
            return FirebaseMessaging.getInstance().getToken();
        }
    }

    public static void updatePushTokenIfChanged(final Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        // Only runs when the stored push type is fcm, so an SPP registration is never overwritten
        // with an FCM token.
        if (!"fcm".equals(prefManager.getPushType())) {
            return;
        }

        final String currentToken = prefManager.getPushToken();
        try {
            Task<String> task = getFcmToken(context);
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    // A null stored token means there is nothing to compare, so no change is
                    // recorded. Only a different non-null token is saved and broadcast.
                    if (currentToken != null && !currentToken.equals(token) && context != null) {
                        SmpLog.i(TAG, "fcm token is changed");
                        PrefManager.getInstance(context).setPushToken(token);
                        BroadcastUtil.broadcastTokenChanged(context, "fcm", token);
                    }
                }
            });
        } catch (Exception | Error e) {
            SmpLog.e(TAG, "update token error. " + e.toString());
        }
    }

    /**
     * Returns the Firebase task so the caller can observe when the subscription completes.
     */
    public static Task<Void> subscribeToFcmTopic(String topic) {
        SmpLog.hi(TAG, "subscribe topic");
        return FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static Task<Void> unsubscribeToFcmTopic(String topic) {
        SmpLog.hi(TAG, "unsubscribe topic");
        return FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    /**
     * Returns true when it started an FCM registration, not when registration succeeded, because
     * the result arrives asynchronously. It returns false when the stored type is already fcm.
     */
    public static boolean switchToFCMIfNot(Context context) {
        String pushType = PrefManager.getInstance(context).getPushType();
        if (!"fcm".equals(pushType)) {
            SmpLog.hi(TAG, "switch " + pushType + " to FCM");
            enableFcmAutoInit();
            register(context);
            return true;
        } else {
            return false;
        }
    }
}
