/*
 * Reports SDK events to the host app. For push-registration and init results it first notifies the
 * ListenerManager singleton, then sends broadcast intents limited to the app's own package. Push
 * results, token changes, marketing display events and the SPS policy each have their own action,
 * while init results go out under two actions, an older one and a newer one. Most public methods
 * return without sending when context is null. The init-success variant for SPP force activation
 * also records a time in PrefManager so that it fires once.
 */
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.interfaces.ListenerManager;
import com.samsung.android.sdk.smp.common.preference.PrefManager;

public class BroadcastUtil {
    private static final String TAG = "BroadcastUtil";

    private static final String SPS_POLICY = "sps_policy";
    private static final String SPS_POLICY_ACTION = "com.samsung.android.sdk.smp.SPS_POLICY_ACTION";

    /**
     * The listener is told first; the broadcast then carries is_success true with the push type
     * and token.
     */
    public static void broadcastPushRegSuccess(Context context, String pushType, String pushToken) {
        if (context == null) {
            SmpLog.e(TAG, "broadcastPushRegSuccess. context is null");
            return;
        }

        ListenerManager.getInstance().sendPushResultSuccess(pushType, pushToken);

        SmpLog.hi(TAG, "SEND BR : PUSH_REGISTRATION_RESULT_SUCCESS");
        Intent intent = new Intent("com.samsung.android.sdk.smp.pushRegistrationResult");
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", true);
        intent.putExtra("push_type", pushType);
        intent.putExtra("push_token", pushToken);
        context.sendBroadcast(intent);
    }

    /**
     * Uses the same action as the success broadcast, with is_success false. The error code and
     * message are put even when null or empty, unlike in the init-result intents.
     */
    public static void broadcastPushRegFail(Context context, String pushType, String errorCode, String errorMsg) {
        if (context == null) {
            SmpLog.e(TAG, "broadcastPushRegFail. context is null");
            return;
        }

        ListenerManager.getInstance().sendPushResultFail(pushType, errorCode, errorMsg);

        SmpLog.hi(TAG, "SEND BR : PUSH_REGISTRATION_RESULT_FAIL");
        Intent intent = new Intent("com.samsung.android.sdk.smp.pushRegistrationResult");
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", false);
        intent.putExtra("push_type", pushType);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("error_message", errorMsg);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the init-success broadcasts at most once per stored state: a stored completion time
     * above 0 skips everything. The time is written only after the broadcast has been sent.
     */
    public static void broadcastSmpInitSuccessForSppForceActivationFeature(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);
        if (prefManager.getInitCompleteTimeForSppForceActivationFeature() > 0) {
            return;
        }
        broadcastSmpInitSuccess(context, true);
        prefManager.setInitCompleteTimeForSppForceActivationFeature(System.currentTimeMillis());
    }

    /**
     * The older init action is sent only for the force-activation case; the newer one is always
     * sent.
     */
    public static void broadcastSmpInitSuccess(Context context, boolean isForSppForceActivationFeature) {
        if (context == null) {
            SmpLog.e(TAG, "broadcastSmpInitSuccess. context is null");
            return;
        }

        ListenerManager.getInstance().sendInitResultSuccess();

        SmpLog.hi(TAG, "SEND BR : smp init success");
        if (isForSppForceActivationFeature) {
            broadcastOldSmpInitSuccess(context);
        }
        broadcastNewSmpInitSuccess(context);
    }

    private static void broadcastOldSmpInitSuccess(Context context) {
        Intent intent = getInitResultIntent(context, "com.samsung.android.sdk.smp.smpInitializeResult", true, null, null);
        context.sendBroadcast(intent);
    }

    private static void broadcastNewSmpInitSuccess(Context context) {
        Intent intent = getInitResultIntent(context, "com.samsung.android.sdk.smp.smpInitResult", true, null, null);
        context.sendBroadcast(intent);
    }

    /**
     * Failures go out under both the older and the newer init actions, after the listener has been
     * notified.
     */
    public static void broadcastSmpInitFail(Context context, String errorCode, String errorMsg) {
        if (context == null) {
            SmpLog.e(TAG, "broadcastSmpInitFail. context is null");
            return;
        }

        ListenerManager.getInstance().sendInitResultFail(errorCode, errorMsg);

        SmpLog.hi(TAG, "SEND BR : smp init fail - " + errorCode);
        SmpLog.i(TAG, errorMsg);
        broadcastOldSmpInitFail(context, errorCode, errorMsg);
        broadcastNewSmpInitFail(context, errorCode, errorMsg);
    }

    private static void broadcastOldSmpInitFail(Context context, String errorCode, String errorMsg) {
        Intent intent = getInitResultIntent(context, "com.samsung.android.sdk.smp.smpInitializeResult", false, errorCode, errorMsg);
        context.sendBroadcast(intent);
    }

    private static void broadcastNewSmpInitFail(Context context, String errorCode, String errorMsg) {
        Intent intent = getInitResultIntent(context, "com.samsung.android.sdk.smp.smpInitResult", false, errorCode, errorMsg);
        context.sendBroadcast(intent);
    }

    /**
     * Error extras are added only when non-empty, so success intents, built with a null code and
     * message, carry only is_success.
     */
    private static Intent getInitResultIntent(Context context, String action, boolean isSuccess, String errorCode, String errorMsg) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", isSuccess);

        if (!TextUtils.isEmpty(errorCode)) {
            intent.putExtra("error_code", errorCode);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            intent.putExtra("error_message", errorMsg);
        }

        return intent;
    }

    /**
     * Logs the type and token before the null-context check, so the logging happens even when
     * nothing is sent.
     */
    public static void broadcastTokenChanged(Context context, String pushType, String pushToken) {
        SmpLog.hi(TAG, "SEND BR : PUSH_TOKEN_CHANGED. type : " + pushType);
        SmpLog.i(TAG, "new token : " + pushToken);
        if (context == null) {
            SmpLog.e(TAG, "broadcastTokenChanged. context is null");
            return;
        }

        Intent intent = new Intent("com.samsung.android.sdk.smp.pushTokenChanged");
        intent.setPackage(context.getPackageName());

        intent.putExtra("push_type", pushType);
        intent.putExtra("push_token", pushToken);
        context.sendBroadcast(intent);
    }

    /**
     * Sends an smpEvent broadcast in which isRealtimePush is carried as initial_display. The
     * optional title, contents and links are added only when non-null.
     */
    public static void broadcastMarketingDisplay(Context context, String event, String type, String mid, boolean isRealtimePush,
                                                 String notiTitle, CharSequence contents, String[] uris) {
        SmpLog.d(TAG, mid, "SEND BR : DISPLAY");
        if (context == null) {
            SmpLog.e(TAG, "broadcastMarketingDisplay. context is null");
            return;
        }

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.samsung.android.sdk.smp.smpEvent");
        intent.putExtra("event", event);
        intent.putExtra("type", type);
        intent.putExtra("mid", mid);
        intent.putExtra("initial_display", isRealtimePush);
        // Strips U+200E left-to-right marks from the title and contents. The contents are turned
        // into a plain String, so any text styling spans are dropped.
        if (notiTitle != null) intent.putExtra("noti_title", notiTitle.replace("\u200e", ""));
        if (contents != null) intent.putExtra("contents", (CharSequence) contents.toString().replace("\u200e", ""));
        if (uris != null) intent.putExtra("link", uris);

        context.sendBroadcast(intent);
    }

    /**
     * With a null context nothing is sent and nothing is logged.
     */
    public static void broadcastSPSPolicy(Context context, String spsPolicy) {
        if (context != null) {
            SmpLog.d(TAG, "send intent : sps policy");
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction(SPS_POLICY_ACTION);
            intent.putExtra(SPS_POLICY, spsPolicy);
            context.sendBroadcast(intent);
        }
    }
}
