/*
 * Runs SDK background work one queued intent at a time on the IntentService worker thread, so no
 * two jobs handled here overlap. Each intent is rebuilt into a Job whose event picks a branch and
 * whose extras bundle carries that branch's parameters. Card events go through onHandleCardEvent,
 * which reads the card's stored state and then drives the Card object. Feedback, data-sending,
 * push and update events are handed straight to FeedbackManager, CardActionLauncher, DataSender or
 * CardManager with values read from the bundle.
 */
package com.samsung.android.sdk.ppmt;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.sdk.ppmt.common.Constants;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.Card;
import com.samsung.android.sdk.ppmt.content.CardActionLauncher;
import com.samsung.android.sdk.ppmt.content.CardManager;
import com.samsung.android.sdk.ppmt.content.CardState;
import com.samsung.android.sdk.ppmt.data.DataSender;
import com.samsung.android.sdk.ppmt.exception.InternalCardException;
import com.samsung.android.sdk.ppmt.feedback.FeedbackEvent;
import com.samsung.android.sdk.ppmt.feedback.FeedbackManager;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;

/**
 * Entry point for SDK jobs; each branch only reads from the bundle and delegates, so new events
 * need both a constant in Job and a branch here.
 */
public class PpmtService extends IntentService {

    private static final String TAG = PpmtService.class.getSimpleName();

    /**
     * The name passed to IntentService is used for its worker thread.
     */
    public PpmtService() {
        super("PpmtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // The Job is decoded from the intent's extras; its event selects the handler below and
            // its own extras bundle supplies mid, targetid, flags and payloads.
            Job job = Job.fromBundle(intent.getExtras());
            Job.Event event = job.getEvent();
            Bundle extras = job.getExtras();

            // CARD_BASIC is tested before the null check because the constant's equals returns
            // false for a null event; an action outside the four handled in onHandleCardEvent does
            // nothing there.
            if (Job.CardEvent.CARD_BASIC.equals(event)) {
                // handle card_basic event
                String action = extras.getString(Constants.EXTRA_KEY_ACTION);
                Slog.d(TAG, "[" + action + "] start");
                onHandleCardEvent(extras, action);

            } else if (event != null) {

                Slog.d(TAG, "[" + event.toString() + "] start");

                // A dismiss event uses the same card path as CARD_BASIC, with the action fixed to
                // dismiss instead of read from extras.
                if (Job.CardEvent.CARD_DISMISS.equals(event)) {
                    // handle card_dismiss event
                    onHandleCardEvent(extras, Constants.EXTRA_ACTION_DISMISS);

                } else if (Job.CardEvent.FEEDBACK.equals(event)) {
                    // send feedback!
                    String mid = extras.getString(Constants.EXTRA_KEY_MID);
                    String targetid = extras.getString(Constants.EXTRA_KEY_TARGEID);

                    FeedbackManager.sendFeedback(this, mid, targetid);

                } else if (Job.CardEvent.CUSTOM_FEEDBACK.equals(event)) {
                    // handle custom feedback
                    String mid = extras.getString(Constants.EXTRA_KEY_MID);
                    String targetid = extras.getString(Constants.EXTRA_KEY_TARGEID);
                    String fbEvent = extras.getString(Constants.EXTRA_KEY_FEEDBACK_EVENT);

                    // The caller's own event string travels as the detail of a CUSTOM_FEEDBACK
                    // entry, keyed by the card's mid and targetid.
                    FeedbackManager.addFeedback(this, mid, targetid, FeedbackEvent.CUSTOM_FEEDBACK, fbEvent);

                } else if (Job.CardEvent.API_CALL.equals(event)) {
                    // handle api call
                    String mid = extras.getString(Constants.EXTRA_KEY_MID);
                    CardActionLauncher.requestApiCall(this, mid);

                } else if (Job.CommonEvent.SEND_TRACKING_DATA.equals(event)) {
                    // send auto tracking data
                    boolean isRetry = extras.getBoolean(Constants.EXTRA_KEY_IS_RETRY, false);
                    // is_retry defaults to false when absent; all four DataSender branches read it
                    // the same way and pass it through.
                    DataSender.sendTrackingData(this, isRetry);

                } else if (Job.CommonEvent.SEND_UPDATED_DATA.equals(event)) {
                    // send updated data
                    boolean isRetry = extras.getBoolean(Constants.EXTRA_KEY_IS_RETRY, false);
                    DataSender.sendUpdatedData(this, isRetry);

                } else if (Job.CommonEvent.SEND_DEREG_REQUEST.equals(event)) {
                    boolean isRetry = extras.getBoolean(Constants.EXTRA_KEY_IS_RETRY, false);
                    DataSender.sendDereg(this, isRetry);

                } else if (Job.CommonEvent.SEND_FORCE_REG_DATA.equals(event)) {
                    boolean isRetry = extras.getBoolean(Constants.EXTRA_KEY_IS_RETRY, false);
                    DataSender.sendForceRegData(this, isRetry);

                } else if (Job.CommonEvent.HANDLE_INCOMPLETE_PUSH_EVENTS.equals(event)) {
                    // The boot flag defaults to false. Card incomplete events are requested first
                    // and feedback jobs second, and CardManager always gets false as its third
                    // argument from here.
                    boolean isBootComp = extras.getBoolean(Constants.EXTRA_KEY_BOOTCOMPLETED, false);

                    // incomplete 인 것들 되살려
                    CardManager.requestIncompleteEvents(this, isBootComp, false);

                    // job 들 다 돌린다.
                    FeedbackManager.requestIncompleteEvents(this);

                } else if (Job.CommonEvent.HANDLE_APP_UPDATE_EVENT.equals(event)) {
                    // handle app update event
                    CardManager.handleUpdateEvent(this);

                } else if (Job.CommonEvent.HANDLE_PUSH_DATA.equals(event)) {
                    // The push payload and its push type string are passed to CardManager
                    // unchanged; an event matching no branch is only logged.
                    String appdata = extras.getString(Constants.EXTRA_KEY_APPDATA);
                    String pushType = extras.getString(Constants.EXTRA_KEY_PUSH_TYPE);

                    CardManager.handlePushMessage(this, appdata, pushType);
                }
            }
        }
    }

    /**
     * Runs one card action for the card named by mid. A missing database handle or a CANCELED
     * state stops the work before the card is loaded; otherwise Card.getCard loads it and the
     * action string picks one of four card calls.
     */
    private void onHandleCardEvent(Bundle data, String action) {
        String mid = data.getString(Constants.EXTRA_KEY_MID);
        String targetid = data.getString(Constants.EXTRA_KEY_TARGEID);

        // When the database cannot be opened the event is dropped after logging, and no failure
        // feedback is recorded for the card.
        DBHandler dbHandler = DBHandler.open(this);

        if (dbHandler == null) {
            Slog.e(TAG, "[" + mid + "] fail to handle event. dbHandler null");

        } else {
            CardState state = dbHandler.getCardState(mid);
            // The handle is closed as soon as the state is read, so it stays closed while the card
            // action runs.
            dbHandler.close();

            // Every action, dismiss included, is skipped for a canceled card.
            if (CardState.CANCELED.equals(state)) {
                Slog.d(TAG, "[" + mid + "] the card is canceled. ignore this event");

            } else {

                // Call action
                try {
                    // Any of the four caught exception types can come from loading the card or
                    // from the action; each one marks the card failed with its own feedback event.
                    Card card = Card.getCard(this, mid);
                    if (Constants.EXTRA_ACTION_REQ_CANCEL_STATUS.equals(action)) {
                        card.requestCancelApi(this);

                    } else if (Constants.EXTRA_ACTION_DOWNLOAD_RESOURCE.equals(action)) {
                        // download resources
                        card.requestDownloadResource(this);

                    } else if (Constants.EXTRA_ACTION_DISPLAY.equals(action)) {
                        // Missing is_first_display counts as a first display.
                        boolean isFirstDisplay = data.getBoolean(Constants.EXTRA_KEY_IS_FIRST_DISPLAY, true);
                        card.displayCard(this, isFirstDisplay);

                    } else if (Constants.EXTRA_ACTION_DISMISS.equals(action)) {
                        card.dismissDisplayedCard(this);

                    }

                } catch (InternalCardException.DBException e) {
                    Slog.e(TAG, "[" + mid + "] fail to handle push message. db error");
                    // Only the database case attaches a detail string; the other three failures
                    // pass null.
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
    }

}
