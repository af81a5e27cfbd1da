/*
 * Routes each dispatched STask to the SDK component that does its work. handle applies three gates
 * in order: null arguments, an unsupported country code, and a deactivated SMP that lets only
 * DEACTIVATE through. It then splits by task type, sending an SMarketingTask to
 * handleMarketingAction with its mid and every other task to handleCommonAction. Marketing actions
 * open a DBHandler and read the stored MarketingState for the mid; the event is dropped once that
 * state is CANCELED. BASIC sub-actions are further filtered by isValidState, so each step only
 * runs from the state it belongs to, and the database handle is closed on every path.
 */
package com.samsung.android.sdk.smp.taskhandler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingState;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.data.UsageManager;
import com.samsung.android.sdk.smp.gdpr.GDPRManager;
import com.samsung.android.sdk.smp.interfaceimpl.SmpInterfaceImpl;
import com.samsung.android.sdk.smp.marketing.FeedbackManager;
import com.samsung.android.sdk.smp.marketing.MarketingManager;
import com.samsung.android.sdk.smp.push.PushHelper;
import com.samsung.android.sdk.smp.push.ack.AckManager;
import com.samsung.android.sdk.smp.spsclient.ScreenOnController;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;
import com.samsung.android.sdk.smp.testmode.TestModeChecker;

/**
 * Holds no per-call state: every member is static and the only field is the log tag.
 */
public class STaskHandler {
    private static final String TAG = "STaskHandler";

    /**
     * Entry point for a task; when any gate fails it logs and returns, so a dropped task leaves no
     * trace beyond the log.
     */
    public static void handle(Context context, STask task) {
        if (context == null || task == null) {
            SmpLog.e(TAG, "handle. context or task is null");
            return;
        }

        if(!DeviceInfoUtil.isSupportCountryCode()) {
            SmpLog.he(TAG, "The current country code is not supported on this sdk. " +
                    "should check the sdk that you are importing.");
            return;
        }

        // Deactivation blocks every action except DEACTIVATE itself, so a repeated deactivate
        // request still reaches DataManager.deactivate.
        if (PrefManager.getInstance(context).isSmpDeactivated()
                && !STask.CommonAction.DEACTIVATE.equals(task.getAction())) {
            SmpLog.hi(TAG, "handleCommonAction. smp is deactivated. do nothing");
            return;
        }

        SmpLog.i(TAG, "handle action. " + task.toString());

        // The runtime type alone picks the branch: an SMarketingTask always takes the marketing
        // path, and a plain STask never does.
        if (task instanceof SMarketingTask) {
            handleMarketingAction(context,
                    task.getAction(),
                    ((SMarketingTask) task).getMid(),
                    task.getData());
        } else {
            handleCommonAction(context, task.getAction(), task.getData());
        }
    }

    /**
     * Compares the action against each CommonAction constant in turn with equals, so a null or
     * unknown action falls to the final else and is only logged.
     */
    private static void handleCommonAction(Context context, STask.Action action, Bundle data) {
        if (STask.CommonAction.INITIALIZE.equals(action)) {
            SmpInterfaceImpl.init(context);
        } else if (STask.CommonAction.UPLOAD_CLIENTS.equals(action)) {
            DataManager.requestUploadClientsData(context);
        } else if (STask.CommonAction.SEND_ACK.equals(action)) {
            AckManager.sendAck(context);
        } else if (STask.CommonAction.HANDLE_INCOMP_MARKETING_REQUESTS.equals(action)) {
            MarketingManager.doIncompleteRequest(context);
        } else if (STask.CommonAction.SAVE_APP_USAGE.equals(action)) {
            // Actions that carry a payload are skipped when data is null rather than failing.
            if (data != null) {
                UsageManager.saveAppUsage(context, data);
            }
        } else if (STask.CommonAction.GDPR.equals(action)) {
                // A Bundle without requestId still goes through, with getString passing null on to
                // GDPRManager.
                if (data != null) {
                    GDPRManager.requestGetGDPR(context, data.getString(
                            "requestId"));
                }
        } else if (STask.CommonAction.HANDLE_APP_UPDATE_EVENT.equals(action) ||
                STask.CommonAction.HANDLE_BOOT_COMPLETED_EVENT.equals(action)) {
            // Test mode is detected at most once per process on this path; later boot or update
            // events reuse the result already recorded.
            if (!TestModeChecker.isTestModeChecked()) {
                TestModeChecker.checkModeAndEnableLog(context);
            }

            // Boot and app-update events share one path, and only MarketingManager is told which
            // of the two happened.
            boolean bootCompleted = STask.CommonAction.HANDLE_BOOT_COMPLETED_EVENT.equals(action);
            PushHelper.getInstance().handleBootOrUpdateEvent(context);
            MarketingManager.handleBootOrUpdateEvent(context, bootCompleted);
            DataManager.handleBootOrUpdateEvent(context);
        } else if (STask.CommonAction.DEACTIVATE.equals(action)) {
            DataManager.deactivate(context);
        } else if (STask.CommonAction.FCM_SERVICE_COMPLEMENTARY_EVENT.equals(action)) {
            // While realtime mids are still running in the FcmService, the check is rescheduled
            // instead of resuming incomplete requests. Starting from a stored count of 0, the
            // alarm is set for counts 0, 1 and 2, so at most three reschedules follow before the
            // count reaches 3 and rescheduling stops.
            if (SharedMemoryVariableManager.getInstance(context).countRunningRealtimeMidsInFcmService() > 0) {
                PrefManager pm = PrefManager.getInstance(context);
                int numRetry = pm.getFcmServiceRetryCount();
                SmpLog.i(TAG, "FcmService complementary retry count : " + numRetry);
                if (numRetry < 3) {
                    pm.setFcmServiceRetryCount(numRetry + 1);
                    // The rescheduled task carries no data and is due
                    // FCM_SERVICE_COMPLEMENTARY_MILLIS after the current wall-clock time.
                    STaskDispatcher.setDispatchAlarm(
                            context, new STask(STask.CommonAction.FCM_SERVICE_COMPLEMENTARY_EVENT, null),
                            System.currentTimeMillis() + Constants.FCM_SERVICE_COMPLEMENTARY_MILLIS, 0);
                } else {
                    SmpLog.i(TAG, "over FcmService complementary retry count");
                }
            } else {
                // With no running realtime mids, incomplete marketing requests are resumed right
                // away through the service dispatcher.
                STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.HANDLE_INCOMP_MARKETING_REQUESTS, null));
            }
        } else if (STask.CommonAction.UPLOAD_EXTERNAL_FEEDBACK.equals(action)) {
            FeedbackManager.sendExternalFeedbacks(context);
        } else {
            SmpLog.e(TAG, "handleCommonAction. invalid action : " + action);
        }
    }

    /**
     * Needs a non-empty mid and a database that opens; if either is missing, the call ends with
     * only a log entry.
     */
    private static void handleMarketingAction(Context context,
                                              STask.Action action,
                                              String mid,
                                              Bundle data) {
        if (TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, "handleAction error. mid is empty");
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, mid, "handleAction error. dbHandler is null");
            return;
        }

        try {
            // The state is read before the action is checked, so a CANCELED marketing ignores
            // every action, including CLEAR and CHECK_NOTIFICATION_CLEARED.
            MarketingState state = dbHandler.getMarketingState(mid);
            if (MarketingState.CANCELED.equals(state)) {
                SmpLog.d(TAG, mid, "already canceled. ignore this event");
            } else if (STask.MarketingAction.BASIC.equals(action)) {
                handleMarketingBasicAction(context, mid, data, state);
            } else if (STask.MarketingAction.CLEAR.equals(action)) {
                MarketingManager.getMarketing(context, mid).clearDisplayedMarketing(context);
            } else if (STask.MarketingAction.CUSTOM_FEEDBACK.equals(action)) {
                // The custom_feedback string is optional; only a non-null value is recorded as a
                // CUSTOM_FEEDBACK event.
                String customFeedback = data.getString("custom_feedback");
                if (customFeedback != null) {
                    FeedbackManager.addFeedback(
                            context, mid, FeedbackEvent.CUSTOM_FEEDBACK, customFeedback);
                }
            } else if (STask.MarketingAction.SCREEN_ON.equals(action)) {
                handleScreenOn(context, mid, data);
            } else if (STask.MarketingAction.CHECK_NOTIFICATION_CLEARED.equals(action)) {
                MarketingManager.checkNotificationCleared(context, mid);
            } else {
                SmpLog.e(TAG, mid, "handleAction error. invalid action : " + action);
            }
        } catch (InternalException.DBException | InternalException.InvalidArgumentException |
                InternalException.NotSupportedTypeException |
                InternalException.WrongMarketingDataException |
                InternalException.DisplayErrorDueToDoNotDisturbTimeException e) {
            // Each listed exception from the branches above ends here; other runtime exceptions
            // pass through, and finally still closes the database.
            MarketingManager.handleMarketingExceptions(e, context, mid);
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Runs the lifecycle step named by marketing_sub_action only when the stored state matches
     * that step. An absent sub-action becomes an empty string, which isValidState rejects.
     */
    private static void handleMarketingBasicAction(Context context, String mid,
                                                   Bundle data, MarketingState state) throws
            InternalException.DBException, InternalException.InvalidArgumentException,
            InternalException.NotSupportedTypeException,
            InternalException.WrongMarketingDataException,
            InternalException.DisplayErrorDueToDoNotDisturbTimeException {
        if (data == null) {
            SmpLog.e(TAG, mid, "handleMarketingBasicAction error. data is null");
            return;
        }

        String subAction = data.getString("marketing_sub_action", "");
        if (!isValidState(subAction, state)) {
            SmpLog.i(TAG, mid, "invalid state:" + state);
            return;
        }

        switch (subAction) {
            case "deliver":
                // deliver passes the message type, raw user data and display_id on unchanged;
                // getInt yields 0 when display_id is absent.
                String type = data.getString("msg_type");
                String contents = data.getString("userdata");
                int displayId = data.getInt("display_id");
                MarketingManager.handleMessage(context, mid, type, contents, displayId);
                break;
            case "download_res":
                MarketingManager.getMarketing(context, mid).requestDownloadResource(context);
                break;
            case "get_marketing_status":
                MarketingManager.getMarketing(context, mid).requestGetMarketingStatus(context);
                break;
            case "display":
                // is_first_display reads as false when the key is missing.
                boolean isFirstDisplay = data.getBoolean("is_first_display");
                MarketingManager.getMarketing(context, mid).displayMarketing(context, isFirstDisplay);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the two SCREEN_ON steps: listening_start arms ScreenOnController with time windows
     * from the Bundle, and screen_on_fired forces the marketing to display. Unlike BASIC, no state
     * check applies here beyond the CANCELED one in the caller.
     */
    private static void handleScreenOn(Context context, String mid, Bundle data) throws
            InternalException.DBException, InternalException.InvalidArgumentException,
            InternalException.NotSupportedTypeException,
            InternalException.WrongMarketingDataException,
            InternalException.DisplayErrorDueToDoNotDisturbTimeException {

        if (data == null) {
            SmpLog.e(TAG, mid, "handleScreenOn error. data is null");
            return;
        }

        String subAction = data.getString("marketing_sub_action", "");

        switch (subAction) {
            case "listening_start":
                // Hours and minutes are read with getInt, so a missing key becomes 0; for example,
                // an absent display_start pair yields 0:00.
                TimeUtil.Time displayStartTime = new TimeUtil.Time(
                        data.getInt("display_start_hour"),
                        data.getInt("display_start_min"));
                TimeUtil.Time displayEndTime = new TimeUtil.Time(
                        data.getInt("display_end_hour"),
                        data.getInt("display_end_min"));

                // The do-not-disturb window is built from its own start and end keys.
                TimeUtil.Time listeningStartTime = new TimeUtil.Time(
                        data.getInt("do_not_disturb_start_hour"),
                        data.getInt("do_not_disturb_start_min"));
                TimeUtil.Time listeningEndTime = new TimeUtil.Time(
                        data.getInt("do_not_disturb_end_hour"),
                        data.getInt("do_not_disturb_end_min"));

                // getLong gives 0 when screen_on_end_time is absent, and that 0 is passed to
                // startCheckingScreenOn unchanged.
                long listeningEndTimeMillis = data.getLong("screen_on_end_time");
                ScreenOnController.getInstance().startCheckingScreenOn(
                        context, mid, displayStartTime, displayEndTime,
                        listeningStartTime, listeningEndTime, listeningEndTimeMillis);
                break;
            case "screen_on_fired":
                MarketingManager.getMarketing(context, mid).forceDisplay(context);
                break;
            default:
                break;
        }
    }

    /**
     * Maps each BASIC sub-action to the single state it may run from; deliver and download_res
     * both need INCOMP_RESOURCE, and any other sub-action is refused. For example, display with
     * state INCOMP_RESOURCE returns false, and the caller logs an invalid state.
     */
    private static boolean isValidState(String subAction, MarketingState state) {
        switch (subAction) {
            case "deliver":
            case "download_res":
                return MarketingState.INCOMP_RESOURCE.equals(state);
            case "get_marketing_status":
                return MarketingState.INCOMP_GET_STATUS_API.equals(state);
            case "display":
                return MarketingState.INCOMP_DISPLAY.equals(state);
            default:
                return false;
        }
    }
}
