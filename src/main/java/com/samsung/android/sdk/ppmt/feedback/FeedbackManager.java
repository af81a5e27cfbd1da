/*
 * Records card feedback events per message in the database and schedules their delivery to the
 * server as FEEDBACK CardJobs. addFeedback drops events for a changed target, repeats of the last
 * event, and an ignore that follows a click; it stores the rest and schedules a send. sendFeedback
 * later loads the record through Feedback.getFeedback, sends it with a FeedbackRequest, and passes
 * the result to handleSendFeedbackSuccess or handleSendFeedbackFail. A failure with a retryable
 * response code reschedules with a longer delay until seven days after the last feedback time;
 * after that, as with non-retryable codes, the record is marked "discard". requestIncompleteEvents
 * reschedules records still in "wait" state.
 */
package com.samsung.android.sdk.ppmt.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.common.TimeUtils;
import com.samsung.android.sdk.ppmt.content.Card;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.network.NetworkManager;
import com.samsung.android.sdk.ppmt.network.NetworkResult;
import com.samsung.android.sdk.ppmt.network.request.FeedbackRequest;
import com.samsung.android.sdk.ppmt.schedule.CardJob;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

import java.util.ArrayList;

import org.json.JSONArray;

public class FeedbackManager {
    private static final String TAG = FeedbackManager.class.getSimpleName();

    public static void addFeedback(Context ctx, String mid, String targetid, FeedbackEvent fbid, String fv) {
        Slog.i(TAG, "[" + mid + "] ==== << " + fbid + " >> ====");

        // A null context, mid or event only logs; nothing is stored.
        if (ctx == null || mid == null || fbid == null) {
            Slog.e(TAG, "fail to add feedback. invalid params");
        } else {
            DBHandler dbHandler = DBHandler.open(ctx);
            if (dbHandler == null) {
                Slog.e(TAG, "[" + mid + "] fail to add feedback. dbHandler null.");
            } else {
                try {
                    // A stored target ID that is empty or null accepts any caller; otherwise the
                    // caller's targetid must match exactly or the event is dropped.
                    String curTargetid = dbHandler.getCardTargetId(mid);
                    if(!TextUtils.isEmpty(curTargetid) && !curTargetid.equals(targetid)) {
                        Slog.w(TAG, "[" + mid + "] fail to add feedback. targetid changed");
                        return;
                    }

                    FeedbackEvent lastFbId = dbHandler.getLastFbid(mid);
                    // Only a repeat of the most recent event is rejected; an event equal to an
                    // earlier one, but not the last, is still stored.
                    if (fbid.equals(lastFbId)) {
                        Slog.d(TAG, "[" + mid + "] the feedback is already added");
                        return;
                    }

                    if (FeedbackEvent.CLICKED.equals(lastFbId) &&
                            FeedbackEvent.IGNORED.equals(fbid)) {
                        // a card may be clicked and ignored at the same time;
                        // keep only "clicked" in that case
                        Slog.w(TAG, "[" + mid + "] fail to add click/ignore feedback after click feedback");
                        return;
                    }

                    // A send is scheduled only after a successful insert; the finally block closes
                    // the handler on every path, including the early returns above.
                    boolean succeed = dbHandler.addFeedbackData(mid, fbid, fv);
                    if (succeed) {
                        setFeedbackAlarm(ctx, mid, targetid, false);
                    }
                } finally {
                    dbHandler.close();
                }
            }
        }
    }

    private static void setFeedbackAlarm(Context ctx, String mid, String targetid, boolean isRetry) {
        // First sends of test messages go out at once; retries of test messages take the delayed
        // path like any other message.
        if(!isRetry && Card.isTestMsg(ctx, mid)) {
            Job job = new CardJob.Builder()
                    .setEvent(Job.CardEvent.FEEDBACK)
                    .setMid(mid)
                    .putExtra("mid", mid)
                    .putExtra("targetid", targetid)
                    .build();
            Job.getScheduler().instantSchedule(ctx, job);
        } else {
            long feedbackTime = System.currentTimeMillis();
            if (isRetry == false) {
                // First sends use bounds of 5 and 30 minutes and retries use 1 and 2 hours, so
                // retries wait longer and are spread out rather than all firing together.
                feedbackTime += TimeUtils.getRandomMillis(300000L, 1800000L);
            } else {
                feedbackTime += TimeUtils.getRandomMillis(3600000L, 7200000L);
            }

            Job job = new CardJob.Builder()
                    .setEvent(Job.CardEvent.FEEDBACK)
                    .setMid(mid)
                    .putExtra("mid", mid)
                    .putExtra("targetid", targetid)
                    .build();

            Job.getScheduler().schedule(ctx, job, feedbackTime);
        }
    }

    public static void sendFeedback(Context ctx, String mid, String targetid) {

        try {
            Feedback feedback = Feedback.getFeedback(ctx, mid);
            if (feedback != null) {
                // Only a record in "wait" state with at least one feedback ID is sent; a null
                // record, meaning no data, does nothing.
                if (!"wait".equals(feedback.getState())) {
                    Slog.d(TAG, "[" + mid + "] doesn't need to send feedback. state: " + feedback.getState());
                } else if (feedback.getFbids() == null || feedback.getFbids().length() == 0) {
                    Slog.d(TAG, "[" + mid + "] there is no feedback data to send");
                } else {
                    FeedbackRequest feedbackRequest = new FeedbackRequest(ctx, mid, targetid, feedback);
                    NetworkResult result =
                            NetworkManager.request(ctx, feedbackRequest, 60);

                    if(result.isSuccess) {
                        // Passing the IDs included in this request means only those are deleted,
                        // and events added while the request was in flight stay for the next send.
                        handleSendFeedbackSuccess(ctx, mid, feedback.getFbids());
                    } else {
                        handleSendFeedbackFail(ctx, mid, targetid, result.responseCode);

                    }
                }
            }
        } catch (InternalCardException.DBException ex) {
            // A database read failure is treated as temporary and retried on the longer retry
            // delay.
            setFeedbackAlarm(ctx, mid, targetid, true);
        }
    }

    public static void handleSendFeedbackSuccess(Context ctx, String mid, JSONArray fbids) {
        Slog.d(TAG, "[" + mid + "] Send Feedback Success");

        DBHandler dbHandler = DBHandler.open(ctx);
        if (dbHandler != null) {
            dbHandler.deleteFbids(mid, fbids);
            // A success resets the try count to 0.
            dbHandler.setFeedbackTryCount(mid, 0);
            dbHandler.close();
        }
    }

    public static void handleSendFeedbackFail(Context ctx, String mid, String targetid, int responseCode) {
        Slog.e(TAG, "[" + mid + "] Send Feedback Fail - " + responseCode);
        DBHandler dbHandler = DBHandler.open(ctx);
        if (dbHandler != null) {
            // 5xx codes and the listed codes are treated as retryable; any other code marks the
            // record "discard", so sendFeedback skips it afterwards.
            if ((responseCode >= 500 && responseCode < 600) ||
                    responseCode == 1002 ||
                    responseCode == 1003 ||
                    responseCode == 1010 ||
                    responseCode == 1014 ||
                    responseCode == 1100) {
                int tryCount = dbHandler.getFeedbackTryCount(mid);
                ++tryCount;
                dbHandler.setFeedbackTryCount(mid, tryCount);

                // Example: with a last feedback time T, the record expires at T + 604800000 ms,
                // which is 7 days, and a failure after that discards it instead of retrying. A
                // value of 0 or less skips this check and always retries.
                long lastFeedbackTime = dbHandler.getLastFeedbackTime(mid);
                if (lastFeedbackTime > 0) {
                    long expiredTime = lastFeedbackTime + 604800000L;
                    if (System.currentTimeMillis() > expiredTime) {
                        Slog.w(TAG, "[" + mid + "] feedback is expired");
                        dbHandler.setFeedbackState(mid, "discard");
                        // This path closes the handler itself because it returns before the shared
                        // close below.
                        dbHandler.close();
                        return;
                    }
                }

                setFeedbackAlarm(ctx, mid, targetid, true);
            } else {
                dbHandler.setFeedbackState(mid, "discard");
            }
            dbHandler.close();
        }
    }

    public static void requestIncompleteEvents(Context ctx) {
        if (ctx == null) {
            Slog.e(TAG, "fail to request incomplete events. ctx null.");
        } else {
            DBHandler dbHandler = DBHandler.open(ctx);
            if (dbHandler == null) {
                Slog.e(TAG, "fail to request incomplete events. dbHandler null.");
            } else {
                // A null list signals a database error, unlike an empty list, which simply
                // schedules nothing.
                ArrayList<String> mid_list = dbHandler.getAllFeedback("wait");
                if (mid_list == null) {
                    Slog.d(TAG, "fail to request incomplete events. DB Error");
                    dbHandler.close();
                } else {
                    for (String mid : mid_list) {
                        JSONArray fbids = dbHandler.getFeedbackFbids(mid);
                        String targetid = dbHandler.getCardTargetId(mid);
                        // Records in "wait" state with no feedback IDs are skipped; the others get
                        // a non-retry alarm, which sends test messages at once.
                        if (fbids != null && fbids.length() > 0) {
                            setFeedbackAlarm(ctx, mid, targetid, false);
                        }
                    }

                    dbHandler.close();
                }
            }
        }
    }
}
