/*
 * Routes each scheduled background job to card, feedback or data-sending routines, based on the
 * job's event type and the keys in its Bundle. A basic card event names its action in
 * "extra_action", and a dismiss event is mapped to the "dismiss" action. Both go through
 * onHandleCardEvent. That method reads the card's stored state from the database before it loads
 * the card, then turns card exceptions into a failed card with a matching feedback event. Any
 * event that matches no branch is only logged.
 */
package com.samsung.android.sdk.ppmt;

import android.os.Bundle;

import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.Card;
import com.samsung.android.sdk.ppmt.content.CardActionLauncher;
import com.samsung.android.sdk.ppmt.content.CardManager;
import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.data.DataSender;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.schedule.CommonJobService;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

public class PpmtJobService extends CommonJobService {

    private static final String TAG = PpmtJobService.class.getSimpleName();

    public PpmtJobService() {
        super("PpmtJobService");
    }

    @Override
    public void handleJob(Job.Event event, Bundle data) {
        // For basic card events the log shows the action string rather than the event name,
        // because the action decides which card operation runs.
        if (Job.CardEvent.CARD_BASIC.equals(event)) {
            String action = data.getString("extra_action");
            Slog.d(TAG, "[" + action + "] start");
            onHandleCardEvent(data, action);

        } else {
            Slog.d(TAG, "[" + event.toString() + "] start");

            if (Job.CardEvent.CARD_DISMISS.equals(event)) {
                onHandleCardEvent(data, "dismiss");

            } else if (Job.CardEvent.FEEDBACK.equals(event)) {
                String mid = data.getString("mid");
                String targetid = data.getString("targetid");
                FeedbackManager.sendFeedback(this, mid, targetid);

            } else if (Job.CardEvent.CUSTOM_FEEDBACK.equals(event)) {
                String mid = data.getString("mid");
                String targetid = data.getString("targetid");
                String fbEvent = data.getString("feedback_event");
                FeedbackManager.addFeedback(this, mid, targetid, FeedbackEvent.CUSTOM_FEEDBACK, fbEvent);

            } else if (Job.CardEvent.API_CALL.equals(event)) {
                String mid = data.getString("mid");
                CardActionLauncher.requestApiCall(this, mid);

            } else if (Job.CommonEvent.SEND_TRACKING_DATA.equals(event)) {
                // A missing "is_retry" key defaults to false, so a job scheduled without it counts
                // as a first attempt; the three send branches below read it the same way.
                boolean isRetry = data.getBoolean("is_retry", false);
                DataSender.sendTrackingData(this, isRetry);

            } else if (Job.CommonEvent.SEND_UPDATED_DATA.equals(event)) {
                boolean isRetry = data.getBoolean("is_retry", false);
                DataSender.sendUpdatedData(this, isRetry);

            } else if (Job.CommonEvent.SEND_DEREG_REQUEST.equals(event)) {
                boolean isRetry = data.getBoolean("is_retry", false);
                DataSender.sendDereg(this, isRetry);

            } else if (Job.CommonEvent.SEND_FORCE_REG_DATA.equals(event)) {
                boolean isRetry = data.getBoolean("is_retry", false);
                DataSender.sendForceRegData(this, isRetry);

            } else if (Job.CommonEvent.HANDLE_INCOMPLETE_PUSH_EVENTS.equals(event)) {
                boolean isBootComp = data.getBoolean("boot_comp", false);
                // The third argument is false here and true in the app-update branch below, which
                // passes false for boot completion; that pair is the only difference between the
                // two calls.
                CardManager.requestIncompleteEvents(this, isBootComp, false);
                FeedbackManager.requestIncompleteEvents(this);

            } else if (Job.CommonEvent.HANDLE_APP_UPDATE_EVENT.equals(event)) {
                CardManager.requestIncompleteEvents(this, false, true);
                FeedbackManager.requestIncompleteEvents(this);

            } else if (Job.CommonEvent.HANDLE_PUSH_DATA.equals(event)) {
                String appData = data.getString("appdata");
                String pushType = data.getString("push_type");
                // Bundle.getString returns null for an absent key, so appData or pushType may
                // reach handlePushMessage as null.
                CardManager.handlePushMessage(this, appData, pushType);
            }
        }
    }

    private void onHandleCardEvent(Bundle data, String action) {
        String mid = data.getString("mid");
        String targetid = data.getString("targetid");

        // The database is opened only to read the card state, then closed before any card work
        // starts. If it can't be opened, the event is dropped with a log and no failure is
        // recorded.
        DBHandler dbHandler = DBHandler.open(this);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mid + "] fail to handle event. dbHandler null");
            return;
        }

        CardState cardState = dbHandler.getCardState(mid);
        dbHandler.close();

        // Once a card is canceled, every later event for it is ignored, for example a display job
        // that was queued before the cancel.
        if (CardState.CANCELED.equals(cardState)) {
            Slog.d(TAG, "[" + mid + "] the card is canceled. ignore this event");
            return;
        }

        try {
            // Loading the card can throw the exceptions handled below. An action that matches none
            // of the four strings loads the card and then does nothing.
            Card card = Card.getCard(this, mid);

            if ("req_cancel_status".equals(action)) {
                card.requestCancelApi(this);

            } else if ("download_resource".equals(action)) {
                card.requestDownloadResource(this);

            } else if ("display".equals(action)) {
                // With no "is_first_display" key the display is treated as a first display.
                boolean isFirstDisplay = data.getBoolean("is_first_display", true);
                card.displayCard(this, isFirstDisplay);

            } else if ("dismiss".equals(action)) {
                card.dismissDisplayedCard(this);
            }

        } catch (InternalCardException.DBException e) {
            // Each exception type marks the card failed with its own feedback event. Only the
            // database case adds a detail string, "dberror"; the others pass null.
            Slog.e(TAG, "[" + mid + "] fail to handle push message. db error");
            Card.setCardToFail(this, mid, targetid, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");

        } catch (InternalCardException.InvalidArgumentException e) {
            Slog.e(TAG, "[" + mid + "] fail to handle push message. internal error");
            Card.setCardToFail(this, mid, targetid, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);

        } catch (InternalCardException.NotSupportedTypeException e) {
            Slog.e(TAG, "[" + mid + "] fail to handle push message. not supported type");
            Card.setCardToFail(this, mid, targetid, FeedbackEvent.UNSUPPORTED_CARD_TYPE, null);

        } catch (InternalCardException.WrongCardDataException e) {
            Slog.e(TAG, "[" + mid + "] fail to handle push message. invalid card data");
            Card.setCardToFail(this, mid, targetid, FeedbackEvent.WRONG_META_DATA, null);
        }
    }
}
