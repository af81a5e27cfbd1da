/*
 * Sends the SDK's status and marketing events to the host app as broadcasts. Every intent is bound
 * to the calling context's own package with setPackage, so only receivers in that app get it. Two
 * result actions report push registration and SDK initialization with an is_success flag, plus
 * either the push details or an error code and message. One shared event action carries marketing
 * display, click and clear events, told apart by the event extra. Each method only builds and
 * sends an intent and keeps no state, so they can be called in any order.
 */
package com.samsung.android.sdk.smp.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BroadcastUtil {
    private static final String TAG = BroadcastUtil.class.getSimpleName();

    /**
     * Context must be non-null here, since its package name is read without the check the
     * marketing methods below make. Receivers get push_type and push_token only on success.
     */
    public static void broadcastPushRegSuccess(Context context, String pushType, String pushToken) {
        SmpLog.h(TAG, "push registration success");
        Intent intent = new Intent("com.samsung.android.sdk.smp.pushRegistrationResult");
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", true);
        intent.putExtra("push_type", pushType);
        intent.putExtra("push_token", pushToken);
        context.sendBroadcast(intent);
    }

    /**
     * The error message is added to the log only when it is non-empty, so code "E1" with an empty
     * message logs "push registration fail - E1". The intent still carries error_message even when
     * it is null or empty.
     */
    public static void broadcastPushRegFail(Context context, String pushType, String errorCode, String errorMessage) {
        SmpLog.h(TAG, "push registration fail - " + errorCode
                + (TextUtils.isEmpty(errorMessage) ? "" : ", " + errorMessage));
        Intent intent = new Intent("com.samsung.android.sdk.smp.pushRegistrationResult");
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", false);
        intent.putExtra("push_type", pushType);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("error_message", errorMessage);
        context.sendBroadcast(intent);
    }

    /**
     * A successful init carries only is_success, so receivers get no error extras in this case.
     */
    public static void broadcastSmpInitSuccess(Context context) {
        SmpLog.h(TAG, "smp init success");
        Intent intent = new Intent("com.samsung.android.sdk.smp.smpInitializeResult");
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", true);
        context.sendBroadcast(intent);
    }

    public static void broadcastSmpInitFail(Context context, String errorCode, String errorMessage) {
        // The code and the message are logged by separate calls, and both also travel in the
        // intent.
        SmpLog.h(TAG, "smp init fail - " + errorCode);
        SmpLog.d(TAG, errorMessage);
        Intent intent = new Intent("com.samsung.android.sdk.smp.smpInitializeResult");
        intent.setPackage(context.getPackageName());
        intent.putExtra("is_success", false);
        intent.putExtra("error_code", errorCode);
        intent.putExtra("error_message", errorMessage);
        context.sendBroadcast(intent);
    }

    public static void broadcastMarketingDisplay(Context context,
                                                 String event,
                                                 String type,
                                                 String mid,
                                                 boolean isFirst,
                                                 String title,
                                                 String[] link) {
        // A null context makes each marketing broadcast a silent no-op rather than a crash.
        if (context == null) {
            return;
        }
        SmpLog.d(TAG, mid, "send intent : display");
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.samsung.android.sdk.smp.smpEvent");
        intent.putExtra("event", event);
        intent.putExtra("type", type);
        intent.putExtra("mid", mid);
        intent.putExtra("initial_display", isFirst);
        if (title != null) {
            intent.putExtra("noti_title", title);
        }
        // Here link is a String array, while the click event puts a single String under the same
        // key, so a receiver must choose its getter by event.
        if (link != null) {
            intent.putExtra("link", link);
        }
        context.sendBroadcast(intent);
    }

    public static void broadcastMarketingClick(Context context,
                                               String event,
                                               String type,
                                               String mid,
                                               String link) {
        if (context == null) {
            return;
        }

        SmpLog.d(TAG, mid, "send intent : click");
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.samsung.android.sdk.smp.smpEvent");
        intent.putExtra("event", event);
        intent.putExtra("type", type);
        intent.putExtra("mid", mid);
        // A null or empty link is left out, so receivers see no link extra rather than an empty
        // one.
        if (!TextUtils.isEmpty(link)) {
            intent.putExtra("link", link);
        }
        context.sendBroadcast(intent);
    }

    public static void broadcastMarketingClear(Context context,
                                               String event,
                                               String type,
                                               String mid) {
        if (context == null) {
            return;
        }

        // Clear carries only the three fields that all marketing events share.
        SmpLog.d(TAG, mid, "send intent : clear");
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.samsung.android.sdk.smp.smpEvent");
        intent.putExtra("event", event);
        intent.putExtra("type", type);
        intent.putExtra("mid", mid);
        context.sendBroadcast(intent);
    }
}
