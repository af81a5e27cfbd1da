/*
 * Carries one card's message id, target id, expiry and first-display flag, so that a display
 * manager can broadcast the display outcome to PpmtReceiver. It also applies such results on the
 * receiving side. The static handleDisplayResult reads the same bundle keys that the instance
 * methods write. On success it marks the card displayed, records consumption and schedules a
 * dismiss job. On failure it marks the card failed, and on a retry it increments a stored counter
 * and reschedules display until a limit is reached.
 */
package com.samsung.android.sdk.ppmt.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.ppmt.PpmtReceiver;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.Card;
import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.schedule.CardJob;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

import java.util.TimeZone;

public class DisplayResultHandler {
    private static final String TAG = DisplayResultHandler.class.getSimpleName();

    private String mMid;
    private String mTargetId;
    private long mTtlTo;
    private boolean mIsFirstDisplay;

    public DisplayResultHandler(String msgId, String targetid, long ttlTo, boolean isFirstDisplay) {
        this.mMid = msgId;
        this.mTargetId = targetid;
        this.mTtlTo = ttlTo;
        this.mIsFirstDisplay = isFirstDisplay;
    }

    public String getMid() {
        return mMid;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public long getTtlTo() {
        return mTtlTo;
    }

    public boolean isFirstDisplay() {
        return mIsFirstDisplay;
    }

    public void onSuccess(Context context) {
        // Only a first display is reported, so redisplays never change the stored card state
        // through this path.
        if (mIsFirstDisplay) {
            Intent intent = new Intent(context, PpmtReceiver.class);
            intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
            intent.putExtra("extra_action", "handle_display_result");
            intent.putExtra("display_result", "display_success");
            intent.putExtra("mid", mMid);
            intent.putExtra("targetid", mTargetId);
            intent.putExtra("ttl", mTtlTo);
            context.sendBroadcast(intent);
        }
    }

    public void onFail(Context context, FeedbackEvent event, String reason) {
        if (mIsFirstDisplay) {
            Intent intent = new Intent(context, PpmtReceiver.class);
            intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
            intent.putExtra("extra_action", "handle_display_result");
            intent.putExtra("display_result", "display_fail");
            intent.putExtra("mid", mMid);
            intent.putExtra("targetid", mTargetId);
            // The event travels as its int value and is rebuilt with FeedbackEvent.fromInt when
            // the result is handled.
            intent.putExtra("feedback_event", event.value());
            intent.putExtra("userfeedback", reason);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Always broadcasts, even for redisplays, passing the flag along so the handling side decides
     * whether running out of retries should fail the card.
     */
    public void onFailButRetry(Context context) {
        Intent intent = new Intent(context, PpmtReceiver.class);
        intent.setAction("com.samsung.android.sdk.ppmt.RECEIVER_EVENTS");
        intent.putExtra("extra_action", "handle_display_result");
        intent.putExtra("display_result", "fail_but_retry");
        intent.putExtra("mid", mMid);
        intent.putExtra("targetid", mTargetId);
        intent.putExtra("is_first_display", mIsFirstDisplay);
        context.sendBroadcast(intent);
    }


    public static void handleDisplayResult(Context context, Bundle bundle) {
        if (context == null || bundle == null)
            return;

        String result = bundle.getString("display_result");
        String mid = bundle.getString("mid");
        String targetid = bundle.getString("targetid");

        // Only mid is required because every branch keys the card by it; targetid may be null and
        // is passed on as it is.
        if (mid == null) {
            Slog.e(TAG, "fail to handle display result. mid null");
            return;
        }

        if ("display_success".equals(result)) {
            // A missing ttl reads as -1 and skips the dismiss job; setAlarmForDismissCard also
            // ignores zero and negative values.
            long ttl = bundle.getLong("ttl", -1);
            DBHandler dbHandler = DBHandler.open(context);
            // If the database cannot be opened, nothing is recorded, not even the consumption
            // feedback.
            if (dbHandler != null) {
                dbHandler.updateCardState(mid, CardState.DISPLAYED);
                FeedbackManager.addFeedback(context, mid, targetid, FeedbackEvent.CONSUMED, null);

                dbHandler.updateCardDisplayedTime(mid, System.currentTimeMillis());
                dbHandler.close();

                if (ttl != -1)
                    setAlarmForDismissCard(context, ttl, mid, targetid);
            }

        } else if ("display_fail".equals(result)) {
            FeedbackEvent event = FeedbackEvent.fromInt(bundle.getInt("feedback_event", -1));
            String reason = bundle.getString("userfeedback");

            Card.setCardToFail(context, mid, targetid, event, reason);

        } else if ("gone_no_reaction".equals(result)) {
            Card.setCardToGone(context, mid);
            FeedbackManager.addFeedback(context, mid, targetid, FeedbackEvent.NONE_REACTION, null);

        } else if ("fail_but_retry".equals(result)) {
            boolean isFirstDisplay = bundle.getBoolean("is_first_display");
            handleFailButRetryEvent(context, mid, targetid, isFirstDisplay);
        }
    }

    private static void setAlarmForDismissCard(Context context, long ttlTo, String mid, String targetid) {
        if (ttlTo > 0) {
            // Subtracts the default zone's current offset: in a UTC+9 zone the offset is
            // 32,400,000 ms, so the job runs nine hours before ttlTo.
            long dismissTime = ttlTo - TimeZone.getDefault().getOffset(System.currentTimeMillis());
            Job job = new CardJob.Builder().setEvent(Job.CardEvent.CARD_DISMISS).setMid(mid)
                    .putExtra("mid", mid)
                    .putExtra("targetid", targetid)
                    .build();

            // The job carries mid and targetid as extras so the dismiss handling can find the
            // card.
            Job.getScheduler().schedule(context, job, dismissTime);
        }
    }

    private static void handleFailButRetryEvent(Context context, String mid, String targetid, boolean isFirstDisplay) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            Slog.e(TAG, "[" + mid + "] fail to retry display. dbHandler null");
            return;
        }

        try {
            int retryCount = dbHandler.getCardRetryCount(mid);

            // Counts 0 to 4 allow another attempt, so there are at most five retries. A stored 4
            // becomes 5 and is retried once more, and the next failure sees 5 and stops.
            if (retryCount >= 5) {
                Slog.w(TAG, "[" + mid + "] fail to retry display. over retry count");

                if (isFirstDisplay)
                    Card.setCardToFail(context, mid, targetid, FeedbackEvent.CONSUME_FAIL, "C1009");

                return;
            }

            dbHandler.updateCardRetryCount(mid, retryCount + 1);

        } finally {
            // Closed on both the early return and normal exit, and before the card is loaded
            // below.
            dbHandler.close();
        }

        try {
            // Any exception while loading the card or scheduling fails the card only for a first
            // display; the incremented count stays stored.
            Card card = Card.getCard(context, mid);
            card.setAlarmForRetryDisplay(context, isFirstDisplay);

        } catch (Exception e) {
            Slog.e(TAG, "[" + mid + "] fail to retry display. internal error");
            if (isFirstDisplay)
                Card.setCardToFail(context, mid, targetid, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }
    }
}
