/*
 * Shows a card as a full-screen popup by launching PpmtPopupActivity through a one-shot
 * PendingIntent, and reports failures to the supplied DisplayResultHandler. display checks the
 * bundle and template type. It then either postpones the card by scheduling a CardJob, when
 * disturbing is not allowed and the screen is on, or closes any recorded popup through clear and
 * launches a new one. The static mCurrentDisplayID is the state shared by display and clear: it
 * holds -1 when no popup is recorded and changes only through setCurrentDisplayID.
 */
package com.samsung.android.sdk.ppmt.display;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.ppmt.PpmtPopupActivity;
import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.schedule.CardJob;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

public class PopupDisplayManager extends DisplayManager {
    public static final String TAG = PopupDisplayManager.class.getSimpleName();

    /**
     * -1 means no popup is recorded; clear acts only when its argument equals this value.
     */
    public static int mCurrentDisplayID = -1;

    @Override
    public void display(Context ctx, Bundle data, DisplayResultHandler resultHandler) {
        // Without a context or a handler there is nowhere to report a result, so the call returns
        // silently and sends no feedback.
        if (ctx == null || resultHandler == null) {
            return;
        }

        if (data == null) {
            Slog.e(TAG, "fail to display. data null");
            resultHandler.onFail(ctx, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            return;
        }

        String mid = data.getString("mid");
        // A missing template_type yields -1, which isSupportType rejects, so the card fails with
        // UNSUPPORTED_CARD_TYPE.
        int type = data.getInt("template_type", -1);

        if (!isSupportType(type)) {
            Slog.e(TAG, "[" + mid + "] not supported type. type:" + type);
            resultHandler.onFail(ctx, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);
            return;
        }

        // getBoolean returns false for a missing key, so a bundle without "disturb" is treated as
        // not allowed to disturb.
        boolean isDisturbOn = data.getBoolean("disturb");

        // if disturbing is not allowed and the screen is on, display later
        if (isDisturbOn == false && DeviceInfo.isScreenOn(ctx) == true) {
            Slog.d(TAG, "[" + mid + "] delay display alarm not to disturb");
            delayDisplayNotToDisturb(ctx, resultHandler);
        } else {
            // Passing the current ID itself makes clear's equality check match, so the old popup
            // is told to close before the new one starts.
            if (mCurrentDisplayID != -1) {
                // finish current card
                clear(ctx, mCurrentDisplayID);
            }

            startPopupActivity(ctx, data, resultHandler);
        }
    }

    private void startPopupActivity(Context ctx, Bundle data, final DisplayResultHandler resultHandler) {
        String mid = data.getString("mid");

        Intent intent = new Intent(ctx.getApplicationContext(), PpmtPopupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The whole bundle goes to the activity, together with the handler's first-display flag
        // and ttl value, so the activity gets them without needing the handler.
        intent.putExtra("extra_popup", data);
        intent.putExtra("extra_is_first_display", resultHandler.isFirstDisplay());
        intent.putExtra("extra_ttlto", resultHandler.getTtlTo());

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; a failed send is caught and
        // reported as CLIENT_INTERNAL_ERROR.
        PendingIntent pi = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            pi.send();
        } catch (Exception e) {
            Slog.e(TAG, "[" + mid + "] fail to display. " + e.toString());
            resultHandler.onFail(ctx, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }
    }

    private void delayDisplayNotToDisturb(Context ctx, final DisplayResultHandler resultHandler) {
        DBHandler dbHandler = DBHandler.open(ctx);
        if (dbHandler != null) {
            // The count is read before it is incremented, so the limit check uses the old value:
            // starting from 0, calls that read counts 0 to 4 each schedule a retry, and the sixth
            // call (count 5) reports BUSY while the stored count still rises to 6.
            int retryCount = dbHandler.getCardRetryCount(resultHandler.getMid());
            dbHandler.updateCardRetryCount(resultHandler.getMid(), retryCount + 1);
            dbHandler.close();

            if (retryCount >= 5) {
                Slog.e(TAG, "[" + resultHandler.getMid() + "] fail to display. currently busy");
                resultHandler.onFail(ctx, FeedbackEvent.BUSY, null);
            } else {
                // The retry job carries the action, mid, target ID and first-display flag so that
                // the later display can rebuild the request.
                Job job = new CardJob.Builder()
                        .setEvent(Job.CardEvent.CARD_BASIC)
                        .setMid(resultHandler.getMid())
                        .putExtra("extra_action", "display")
                        .putExtra("mid", resultHandler.getMid())
                        .putExtra("targetid", resultHandler.getTargetId())
                        .putExtra("is_first_display", resultHandler.isFirstDisplay())
                        .build();

                // 1800000 ms puts the retry 30 minutes after now.
                Job.getScheduler().schedule(ctx, job,
                        System.currentTimeMillis() + 1800000L);
            }
        }
    }

    @Override
    public boolean clear(Context ctx, int displayId) {
        // A different ID means the recorded popup is not the one asked for; the method then
        // returns true without sending anything.
        if (mCurrentDisplayID ==  displayId) {
            Intent intent = new Intent(ctx.getApplicationContext(), PpmtPopupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // extra_clear asks the popup activity to close instead of showing a card.
            intent.putExtra("extra_clear", true);

            PendingIntent pi = PendingIntent.getActivity(ctx.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pi.send();
            } catch (Exception e) {
                Slog.e(TAG, "fail to clear:" + displayId + ". " + e.toString());
                return false;
            }
        }
        return true;
    }

    public static void setCurrentDisplayID(int displayId) {
        mCurrentDisplayID = displayId;
    }

    public static int getCurrentDisplayID() {
        return mCurrentDisplayID;
    }

    private boolean isSupportType(int type) {
        // Template types 1 through 4 inclusive are accepted.
        if (type >= 1 && type <= 4) {
            return true;
        } else {
            return false;
        }
    }
}
