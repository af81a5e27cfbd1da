/*
 * Handles three user responses to a displayed marketing message, each delivered as an Intent: a
 * body click, a notification button press, or a clear. The click handlers read up to five link
 * Bundles from the extras click_link0 to click_link4 and try them in order through
 * handleClickAction. They stop at the first ignore link or the first link that starts an activity.
 * After the mid check, each path records exactly one feedback event through FeedbackManager, while
 * an empty mid returns with no feedback at all.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.display.DisplayManager;

public class UserActionLauncher {

    private static final String TAG = "UserActionLauncher";

    public static void onClick(final Context context, final Intent intent) {
        String mid = intent.getStringExtra("mid");
        if (TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, "fail to handle click event. mid null");
            return;
        }

        // The message is marked gone before any link is tried, so it stays marked even when no
        // link launches.
        Marketing.setToGone(context, mid, true);

        // try to all click link
        for (int i = 0; i < 5; i++) {
            Bundle b = intent.getBundleExtra("click_link" + i);
            if (b == null) {
                break;
            }

            MarketingLink link = MarketingLink.parse(b);
            // ignore case
            if ("ignore".equals(link.getType())) {
                // An ignore link ends handling with IGNORED even if later links exist. Earlier
                // links that failed leave no feedback of their own.
                FeedbackManager.addFeedback(context, mid,
                        FeedbackEvent.IGNORED, null);
                return;
            }
            else if (handleClickAction(context, mid, link, false)) {
                FeedbackManager.addFeedback(context, mid,
                        FeedbackEvent.CLICKED, link.getType());
                return;
            }
        }
        //fail to handle click event
        FeedbackManager.addFeedback(context, mid,
                FeedbackEvent.CLICKED, "fail_to_connect_target");
    }

    public static void onClickNotificationButton(final Context context, final Intent intent) {
        String mid = intent.getStringExtra("mid");
        if (TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, "fail to handle click event. mid null");
            return;
        }

        // The event comes from the intent's int extra, read as 0 when absent. It is used for both
        // success and failure feedback, unlike onClick's fixed CLICKED. This handler does not call
        // setToGone.
        FeedbackEvent feedback = FeedbackEvent.fromInt(intent.getIntExtra("feedback_event", 0));

        // try to all click link
        for (int i = 0; i < 5; i++) {
            Bundle b = intent.getBundleExtra("click_link" + i);
            if (b == null) {
                break;
            }

            MarketingLink link = MarketingLink.parse(b);
            // ignore case
            if ("ignore".equals(link.getType())) {
                FeedbackManager.addFeedback(context, mid,
                        FeedbackEvent.IGNORED, null);
                return;
            }
            else if (handleClickAction(context, mid, link, true)) {
                FeedbackManager.addFeedback(context, mid,
                        feedback, link.getType());
                return;
            }
        }
        //fail to handle click event
        FeedbackManager.addFeedback(context, mid,
                feedback, "fail_to_connect_target");
    }

    public static void onClear(final Context context, final Intent intent) {
        String mid = intent.getStringExtra("mid");
        if (TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, "fail to handle clear. mid null");
            return;
        }

        String type = intent.getStringExtra("marketingType");
        // The display ID defaults to -1. Clearing is requested only when a display manager exists
        // for the type and the ID is positive. A missing extra skips the clear, but the message is
        // still marked gone and IGNORED is recorded.
        int displayId = intent.getIntExtra("display_id", -1);

        SmpLog.i(TAG, mid, "onClear. type:" + type + ", displayId : " + displayId);

        DisplayManager displayManager = DisplayManager.getDisplayManager(type);
        if (displayManager != null && displayId > 0) {
            displayManager.clear(context, displayId);
        }

        Marketing.setToGone(context, mid, false);
        FeedbackManager.addFeedback(context, mid, FeedbackEvent.IGNORED, null);
    }
    
    /**
     * Returns true only when a landing intent is built and startActivity returns without throwing.
     * Any exception, for example when no activity matches, yields false, so the caller moves on to
     * its next link.
     */
    private static boolean handleClickAction(Context context, String mid, MarketingLink link, boolean notificationButtonPressed) {
        try{       
            LandingIntentGenerator intentGenerator = new LandingIntentGenerator(LandingIntentGenerator.RunType.RUN_DIRECT);
            Intent targetIntent = intentGenerator.getLandingIntentByLinkType(context, mid, link, false, notificationButtonPressed);
            if(targetIntent == null) {
                SmpLog.w(TAG, "fail to launch " + link.getType());
                return false;
            }else { 
                context.startActivity(targetIntent);
                SmpLog.i(TAG, "success to launch " + link.getType());
                return true;
            }
        } catch(Exception e){
            SmpLog.w(TAG, "fail to launch " + link.getType() + ". " + e.toString());
            return false;
        }
    }

}
