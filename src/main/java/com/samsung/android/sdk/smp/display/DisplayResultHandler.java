/*
 * Records the outcome of showing a marketing message and schedules follow-up work. Success marks
 * the message displayed in the database with feedback and a displayed time, then sets a clear
 * alarm and, for notifications, a later check on whether the notification was cleared; a retryable
 * failure bumps a stored fail count and schedules another display. Database and feedback changes
 * on success and failure happen only for a first display, so repeated displays do not record them
 * again. handlePopupDisplayResult rebuilds a handler from a result bundle and routes to these
 * paths.
 */
package com.samsung.android.sdk.smp.display;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.constants.MarketingState;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.marketing.FeedbackManager;
import com.samsung.android.sdk.smp.marketing.Marketing;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

public class DisplayResultHandler {
    private static final String TAG = "DisplayResultHandler";

    private final String mMid;
    private final long mClearTime;
    private final boolean mIsFirstDisplay;

    /**
     * Used only by the failure paths, which never read the clear time, so it is fixed at 0.
     */
    private DisplayResultHandler(String mid, boolean isFirstDisplay) {
        mMid = mid;
        mClearTime = 0;
        mIsFirstDisplay = isFirstDisplay;
    }
    public DisplayResultHandler(String mid, long clearTime, boolean isFirstDisplay) {
        mMid = mid;
        mClearTime = clearTime;
        mIsFirstDisplay = isFirstDisplay;
    }

    protected String getMid() {
        return mMid;
    }

    protected long getClearTime() {
        return mClearTime;
    }

    protected boolean isFirstDisplay() {
        return mIsFirstDisplay;
    }

    /**
     * On a first display a failed database open returns early, so no alarm is set either; on later
     * displays the database is skipped and only the alarms are set.
     */
    protected void onSuccess(Context context, String feedbackReason, boolean isNotiPushType) {
        if (isFirstDisplay()) {
            DBHandler dbHandler = DBHandler.open(context);
            if (dbHandler == null) {
                SmpLog.e(TAG, "Fail to handle display success. dbHandler null");
                return;
            } else {
                dbHandler.updateMarketingState(getMid(), MarketingState.DISPLAYED);
                FeedbackManager.addFeedback(context, getMid(), FeedbackEvent.CONSUMED, feedbackReason);
                dbHandler.updateMarketingDisplayedTime(getMid(), System.currentTimeMillis());
                dbHandler.close();
            }
        }

        setAlarmForClearMarketing(context, getClearTime(), getMid());

        if (isNotiPushType) {
            setAlarmForCheckNotificationCleared(context, getMid());
        }
    }

    protected void onFail(Context context, FeedbackEvent feedbackEvent, String feedbackReason) {
        if (isFirstDisplay()) {
            Marketing.setToFail(context, getMid(), feedbackEvent, feedbackReason);
        }
    }

    /**
     * The count is read before it is incremented, so stored counts 0 to 4 retry: a stored 4 is
     * written as 5 and retried, then a stored 5 is written as 6 and, on a first display, marks the
     * message failed with C1009.
     */
    private void onFailButRetry(Context context) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, getMid(), "fail to retry display. db open fail");
            return;
        }
        boolean retry = false;
        try {
            int failCount = dbHandler.getMarketingFailCount(getMid());
            dbHandler.updateMarketingFailCount(getMid(), failCount + 1);
            if (failCount < 5) {
                retry = true;
            } else {
                SmpLog.w(TAG, getMid(), "fail to retry display. over retry count");

                if (isFirstDisplay()) {
                    Marketing.setToFail(context, getMid(), FeedbackEvent.CONSUME_FAIL, "C1009");
                }
            }
        } finally {
            dbHandler.close();
        }
        // the retry alarm is set only after the db handler is closed
        if (retry) {
            setAlarmForRetryDisplay(context);
        }
    }

    /**
     * The task carries the display sub-action and the first-display flag so the retried display is
     * dispatched with the same flag.
     */
    protected void setAlarmForRetryDisplay(Context context) {
        Bundle data = new Bundle();
        data.putString("marketing_sub_action", "display");
        data.putBoolean("is_first_display", isFirstDisplay());
        STask task = new SMarketingTask(STask.MarketingAction.BASIC, data, getMid());
        long retryTime = System.currentTimeMillis() + MarketingConstants.DISPLAY_RETRY_DELAY_MILLIS;
        STaskDispatcher.setDispatchAlarm(context, task, retryTime, 0);
    }

    private void setAlarmForClearMarketing(Context context, long clearTime, String mid) {
        // A negative clearTime, such as the -1 handlePopupDisplayResult uses when clear_time is
        // absent, sets no alarm and is only logged.
        if (clearTime < 0) {
            SmpLog.e(TAG, "Fail to set clear alarm. Invalid clearTime : " + clearTime);
        } else {
            SMarketingTask clearTask = new SMarketingTask(STask.MarketingAction.CLEAR, null, mid);
            STaskDispatcher.setDispatchAlarm(context, clearTask, clearTime, 0);
        }
    }

    private void setAlarmForCheckNotificationCleared(Context context, String mid) {
        // The check is scheduled only when both the app's target SDK and the device are at API
        // level S or newer.
        if (DeviceInfoUtil.getTargetSdkVersion(context) < Build.VERSION_CODES.S || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, mid, "db open fail");
            return;
        }

        // A message whose landing was redirected gets no check.
        if (dbHandler.isMarketingLandingRedirected(mid)) {
            SmpLog.i(TAG, mid, "landing is redirected. skip to set check notification cleared alarm");
            dbHandler.close();
            return;
        }
        dbHandler.close();

        SMarketingTask clearTask = new SMarketingTask(STask.MarketingAction.CHECK_NOTIFICATION_CLEARED, null, mid);
        long time = System.currentTimeMillis() + MarketingConstants.INITIAL_CHECK_NOTIFICATION_CLEARED_DELAY_MILLIS;
        STaskDispatcher.setDispatchAlarm(context, clearTask, time, 0);
    }

    public static void handlePopupDisplayResult(Context context, Bundle data) {
        if (data == null) {
            SmpLog.e(TAG, "fail to handle display result. data null");
            return;
        }
        // An absent result becomes "" rather than null, which a String switch would reject with a
        // NullPointerException; "" falls to the default case and is ignored.
        String displayResult = data.getString("display_result", "");
        boolean isFirstDisplay = data.getBoolean("is_first_display");
        String mid = data.getString("mid");
        if (TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, "fail to handle display result. mid null");
            return;
        }

        switch (displayResult) {
            case "success":
                long clearTime = data.getLong("clear_time", -1);
                new DisplayResultHandler(mid, clearTime, isFirstDisplay).onSuccess(context, null, false);
                break;
            case "fail_but_retry":
                new DisplayResultHandler(mid, isFirstDisplay).onFailButRetry(context);
                break;
            case "fail":
                // A code that does not map to an event records nothing.
                FeedbackEvent eventValue = FeedbackEvent.fromInt(data.getInt("feedback_event", -1));
                if (eventValue != null) {
                    String feedbackReason = data.getString("feedback_detail");
                    new DisplayResultHandler(mid, isFirstDisplay).onFail(context, eventValue, feedbackReason);
                }
                break;
            case "no_action":
                // Unlike the other results, this one updates the message and adds feedback whether
                // or not it was a first display.
                Marketing.setToGone(context, mid, false);
                FeedbackManager.addFeedback(context, mid, FeedbackEvent.NONE_REACTION, null);
                break;
            default:
                break;
        }
    }
}
