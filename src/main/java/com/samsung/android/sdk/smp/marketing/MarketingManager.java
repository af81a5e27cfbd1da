/*
 * Takes marketing push messages, stores them in the database and moves each one through delivery,
 * resource download, display, failure feedback and cleanup. The three-argument handleMessage
 * checks and inserts the raw payload, adds DELIVER feedback and dispatches a BASIC marketing task
 * with the stored fields. The five-argument handleMessage builds the Marketing object, requests
 * its resources, then prunes expired records and orphaned resource folders. Parsed Marketing
 * objects are cached by mid in a static map: getMarketing fills it, and clearMarketingMap and
 * clearMarketingData empty it. Boot, update and incomplete-request entry points re-arm alarms for
 * unfinished records, while real-time FCM messages are tracked in shared memory.
 */
package com.samsung.android.sdk.smp.marketing;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.constants.FeedbackEvent;
import com.samsung.android.sdk.smp.common.constants.MarketingConstants;
import com.samsung.android.sdk.smp.common.constants.MarketingState;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.FileIOUtil;
import com.samsung.android.sdk.smp.common.util.FilePathUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.common.util.TimeUtil;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.display.DisplayManager;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MarketingManager {

    private static final String TAG = MarketingManager.class.getSimpleName();

    /**
     * Cache of parsed Marketing objects keyed by mid, shared by every static method. The protected
     * getMarketing overwrites the entry on each parse, and entries leave only through
     * clearMarketingMap. A cached object is returned as is until then, even if the DB row changes.
     */
    private static Map<String, Marketing> mMarketing = new HashMap<>();

    /**
     * Wall-clock time of the last doIncompleteRequest run that was let through. Starting at 0 lets
     * the first call pass. As a static field it starts again from 0 whenever the process restarts.
     */
    private static long sLastDoIncompRequestTime = 0;

    /**
     * Entry point for a raw push payload. The real-time check runs before the DB insert, and the
     * matching finish step sits in the finally block. Every path after the check therefore
     * unregisters the mid again, including the early returns for a duplicate or disabled display
     * and a WrongMarketingDataException.
     */
    public static void handleMessage(Context context, String msgString, boolean isDisplayDisabled) {
        // A null context ends handling before parsing, so nothing is stored and no feedback is
        // sent.
        if (context == null) {
            SmpLog.e(TAG, "fail to handle message. context is null");
            return;
        }

        MarketingParser.AppData appData = MarketingParser.parseAppData(msgString);
        // Without parsed app data there is no mid to report against, so the message is dropped
        // with only a log line.
        if(appData == null) {
            SmpLog.e(TAG, "fail to handle message. invalid data");
            return;
        }

        // Real-time needs the stored push type "fcm" and the current time inside both the TTL
        // window and the display window; see checkRealtimeMarketing.
        boolean isRealtimeMarketing = checkRealtimeMarketing(PrefManager.getInstance(context).getPushType(), appData.mid, appData.userdata);
        SmpLog.i(TAG, appData.mid, "real time marketing : " + isRealtimeMarketing);
        if(isRealtimeMarketing) {
            startRealtimeMarketing(context, appData.mid);
        }

        try {
            // A negative id means nothing new was stored. Causes are an empty or oversize mid, a
            // DB that would not open, an old copy that could not be cleared, or a mid that is
            // already stored. No feedback is sent for these from this path.
            int displayId = insertMarketingToDB(context, appData.mid, appData.msgType, appData.userdata);
            if(displayId < 0) {
                // maybe already exists
                return;
            }

            if (isDisplayDisabled) {
                SmpLog.hi(TAG, "display : disabled");
                // The row already exists at this point, so disabling display marks this mid as
                // failed with a CLIENT_DEBUG event rather than leaving it pending.
                Marketing.setToFail(context, appData.mid, FeedbackEvent.CLIENT_DEBUG, "display_disabled_by_app");
                return;
            }

            // DELIVER feedback follows a successful insert only, so a duplicate delivery of the
            // same mid never adds a second DELIVER event here.
            FeedbackManager.addFeedback(context, appData.mid, FeedbackEvent.DELIVER, null);

            // The bundle carries the stored fields plus the display id returned by the insert, and
            // "deliver" selects the sub-action of the BASIC task.
            Bundle basicBundle = new Bundle();
            basicBundle.putString("marketing_sub_action", "deliver");
            basicBundle.putString("mid", appData.mid);
            basicBundle.putString("msg_type", appData.msgType);
            basicBundle.putString("userdata", appData.userdata);
            basicBundle.putInt("display_id", displayId);

            STaskDispatcher.dispatchOnService(context, new SMarketingTask(STask.MarketingAction.BASIC, basicBundle, appData.mid));
        } catch (InternalException.WrongMarketingDataException e) {
            // Only the invalid msgType or userdata case from insertMarketingToDB reaches here, and
            // it becomes WRONG_META_DATA feedback.
            handleMarketingExceptions(e, context, appData.mid);
        } finally {
            if(isRealtimeMarketing) {
                // Also runs after the early returns above, so the mid always leaves the real-time
                // set. The complementary alarm is cancelled unless another real-time mid is still
                // running.
                finishRealtimeMarketing(context, appData.mid);
            }
        }
    }

    /**
     * Brings the times onto one base before comparing with the current time. With a "local" time
     * base, the TTL bounds are shifted to UTC+0. With any other value, including null, the daily
     * display window is shifted from UTC+0 to local time. Only one pair changes per call, and the
     * object is modified in place.
     */
    private static void adjustMarketingDisplayTimeByTimeBase(MarketingParser.MarketingDisplayTime marketingDisplayTime) {
        // adjust to time base
        boolean isLocalTimeBase = "local".equals(marketingDisplayTime.timeBase);
        if (isLocalTimeBase) {
            // ttlStart, ttlEnd : local -> UTC+0
            marketingDisplayTime.ttlStartMillis   = TimeUtil.adjustLocalTimeToUtc0(marketingDisplayTime.ttlStartMillis);
            marketingDisplayTime.ttlEndMillis     = TimeUtil.adjustLocalTimeToUtc0(marketingDisplayTime.ttlEndMillis);
        } else {
            // display time : UTC+0 -> local
            marketingDisplayTime.displayTimeStart = TimeUtil.adjustUtc0ToLocalTime(marketingDisplayTime.displayTimeStart);
            marketingDisplayTime.displayTimeEnd   = TimeUtil.adjustUtc0ToLocalTime(marketingDisplayTime.displayTimeEnd);
        }
    }

    private static boolean checkRealtimeMarketing(String pushType, String mid, String userdata) {
        // Only FCM deliveries can be real-time; every other push type returns false before any
        // parsing.
        if(!"fcm".equals(pushType)) {
            return false;
        }

        final MarketingParser.MarketingDisplayTime marketingDisplayTime;
        try {
            // Userdata that is not valid JSON, or any parser failure, only makes the message
            // non-real-time. The insert path still checks the same data afterwards.
            marketingDisplayTime = MarketingParser.parseMarketingDisplayTime(mid, new JSONObject(userdata));
        } catch (Exception e) {
            SmpLog.e(TAG, "check realtime marketing fail : parsing error. " + e.toString());
            return false;
        }

        // Adjustment must precede the comparisons below, which mix the absolute TTL bounds, the
        // daily display window and the current time.
        adjustMarketingDisplayTimeByTimeBase(marketingDisplayTime);

        long currentTime = System.currentTimeMillis();

        // Outside the TTL window, before its start or after its end, the message is not real-time.
        // Example: ttlStart 1000, ttlEnd 5000 and now 6000 give false.
        if(currentTime < marketingDisplayTime.ttlStartMillis || marketingDisplayTime.ttlEndMillis < currentTime) {
            return false;
        }

        // Inside the TTL window, the result comes from TimeUtil.isTimeInBetween applied to the
        // display and do-not-disturb bounds and the current time.
        return TimeUtil.isTimeInBetween(marketingDisplayTime.displayTimeStart, marketingDisplayTime.displayTimeEnd,
                marketingDisplayTime.doNotDisturbTimeStart, marketingDisplayTime.doNotDisturbTimeEnd,
                currentTime);
    }

    /**
     * Registers the mid in shared memory, which makes doIncompleteRequest skip it. Then it arms an
     * FCM_SERVICE_COMPLEMENTARY_EVENT alarm at FCM_SERVICE_COMPLEMENTARY_MILLIS from now. The FCM
     * service retry count is reset to 0 first.
     */
    private static void startRealtimeMarketing(Context context, String mid) {
        SmpLog.i(TAG, mid, "start real time marketing");

        SharedMemoryVariableManager.getInstance(context).addRunningRealtimeMidInFcmService(mid);

        // reset
        PrefManager.getInstance(context).setFcmServiceRetryCount(0);
        STaskDispatcher.setDispatchAlarm(context, new STask(STask.CommonAction.FCM_SERVICE_COMPLEMENTARY_EVENT, null), System.currentTimeMillis() + Constants.FCM_SERVICE_COMPLEMENTARY_MILLIS, 0/* flag */);
    }

    /**
     * Counterpart of startRealtimeMarketing, called from the finally block of handleMessage;
     * client data upload is requested first. The count is read before this mid is removed, so a
     * value above 1 means another real-time mid still needs the shared alarm. Example: with A and
     * B running, A's finish sees 2 and keeps the alarm; B's finish then sees 1 and cancels it.
     */
    private static void finishRealtimeMarketing(Context context, String mid) {
        SmpLog.i(TAG, mid, "finish real time marketing");

        DataManager.requestUploadClientsData(context);

        SharedMemoryVariableManager sharedMemory = SharedMemoryVariableManager.getInstance(context);

        if(sharedMemory.countRunningRealtimeMidsInFcmService() > 1) {
            SmpLog.i(TAG, mid, "multiple real-time marketings are running. do not cancel FCM_SERVICE_COMPLEMENTARY_EVENT alarm");
        } else {
            STaskDispatcher.cancelDispatchAlarm(context, new STask(STask.CommonAction.FCM_SERVICE_COMPLEMENTARY_EVENT, null));
        }

        PrefManager.getInstance(context).setFcmServiceRetryCount(0);
        // Removal comes last, after the alarm decision has used the count that still includes this
        // mid.
        sharedMemory.removeRunningRealtimeMidInFcmService(mid);
    }

    /**
     * Second stage of handling, given the stored fields. It builds and caches the Marketing, then
     * asks it to download its resources. Any listed exception becomes failure feedback. The sweep
     * of overdated marketings and orphaned resource folders below runs in every case.
     */
    public static void handleMessage(Context context, String mid, String msgType, String userdata, int displayId) {
        try {
            Marketing marketing = getMarketing(context, mid, msgType, userdata, displayId);
            marketing.requestDownloadResource(context);
        } catch (InternalException.DBException | InternalException.InvalidArgumentException
                | InternalException.NotSupportedTypeException | InternalException.WrongMarketingDataException
                | InternalException.DisplayErrorDueToDoNotDisturbTimeException e) {
            handleMarketingExceptions(e, context, mid);
        }

        deleteOverDatedMarketings(context);
        deleteUnusedResources(context);
    }

    /**
     * Maps each internal exception type to the event and reason passed to Marketing.setToFail. A
     * DB error adds the reason "dberror", and a do-not-disturb conflict becomes CONSUME_FAIL with
     * its own reason. Any unrecognised exception is reported as CLIENT_INTERNAL_ERROR.
     */
    public static void handleMarketingExceptions(Exception e, Context context, String mid) {
        if (e instanceof InternalException.DBException) {
            SmpLog.e(TAG, mid, "fail to handle message. db error. " + e.toString());
            Marketing.setToFail(context, mid, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");
        } else if (e instanceof InternalException.InvalidArgumentException) {
            SmpLog.e(TAG, mid, "fail to handle message. internal error");
            Marketing.setToFail(context, mid, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        } else if (e instanceof InternalException.NotSupportedTypeException) {
            SmpLog.e(TAG, mid, "fail to handle message. not supported type");
            Marketing.setToFail(context, mid, FeedbackEvent.UNSUPPORTED_TYPE, null);
        } else if (e instanceof InternalException.WrongMarketingDataException) {
            SmpLog.e(TAG, mid, "fail to handle message. wrong meta data");
            Marketing.setToFail(context, mid, FeedbackEvent.WRONG_META_DATA, null);
        } else if (e instanceof InternalException.DisplayErrorDueToDoNotDisturbTimeException) {
            SmpLog.e(TAG, mid, "fail to handle message. display not available due to do not disturb time");
            Marketing.setToFail(context, mid, FeedbackEvent.CONSUME_FAIL, "fail_due_to_do_not_disturb_time");
        } else if (e instanceof InternalException.InvalidReferrerException) {
            SmpLog.e(TAG, mid, "fail to handle message. invalid referrer");
            Marketing.setToFail(context, mid, FeedbackEvent.REFERRER_VALIDATION_FAIL, null);
        } else {
            SmpLog.e(TAG, mid, "fail to handle message. unknown exception");
            Marketing.setToFail(context, mid, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
        }
    }

    /**
     * Parses a Marketing from stored fields and always replaces the cache entry for mid. The
     * expected display time is taken from the DB; when the stored value is zero or negative, the
     * Marketing computes it itself. The DB handle is closed in finally, so parser exceptions
     * propagate with the handle released.
     */
    protected static Marketing getMarketing(Context context, String mid, String msgType, String userdata, int displayId)
                throws InternalException.InvalidArgumentException, InternalException.DBException,
                    InternalException.NotSupportedTypeException, InternalException.WrongMarketingDataException,
                    InternalException.DisplayErrorDueToDoNotDisturbTimeException {

        Marketing marketing = null;
        // Context and a non-empty mid are required before any DB access.
        if (context == null || TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, mid, "fail to get marketing. invalid params");
            throw new InternalException.InvalidArgumentException();
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "db open fail");
            throw new InternalException.DBException();
        }
        try {

            marketing = MarketingParser.parseAppData(context, mid, msgType, userdata, displayId);
            marketing.setExpectedDisplayTimeMillis(dbHandler.getExpectedDisplayTime(mid));
            if (marketing.getExpectedDisplayTimeMillis() <= 0) {
                marketing.updateExpectedDisplayTime(context);
            }

            // Caching happens only after parsing succeeded and the expected display time was set,
            // so a parser exception leaves the previous cache entry untouched.
            mMarketing.put(mid, marketing);
            return marketing;
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Cache-first lookup: a cached object is returned without touching the DB. On a miss, the
     * stored msgType, userdata and display id are read from the DB and handed to the protected
     * overload, which parses and caches them.
     */
    public static Marketing getMarketing(Context context, String mid)
                throws InternalException.InvalidArgumentException, InternalException.DBException,
                    InternalException.NotSupportedTypeException, InternalException.WrongMarketingDataException,
                    InternalException.DisplayErrorDueToDoNotDisturbTimeException{

        Marketing marketing;
        if (context == null || TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, mid, "fail to get marketing. invalid params");
            throw new InternalException.InvalidArgumentException();
        }

        marketing = mMarketing.get(mid);
        if (marketing == null) {
            DBHandler dbHandler = DBHandler.open(context);
            if (dbHandler == null) {
                SmpLog.e(TAG, mid, "db open fail");
                throw new InternalException.DBException();
            }
            try {
                marketing = getMarketing(context, mid, dbHandler.getMarketingMsgType(mid),
                                                    dbHandler.getMarketingUserdata(mid),
                                                    dbHandler.getMarketingDisplayId(mid));
            } finally {
                dbHandler.close();
            }
        }
        // Repeated for cached objects as well, so a value that is still zero or negative gets
        // another computation on every lookup.
        if (marketing.getExpectedDisplayTimeMillis() <= 0) {
            marketing.updateExpectedDisplayTime(context);
        }

        return marketing;
    }

    /**
     * Stores a new raw message and returns the display id from insertMarketingData, or -1 when
     * nothing new was stored. Invalid msgType or userdata is written with null fields and then
     * throws WrongMarketingDataException, so the mid is still on record.
     */
    private static int insertMarketingToDB(Context context, String mid, String msgType, String userdata)
            throws InternalException.WrongMarketingDataException {
        // The mid is checked before the DB is opened, so an empty or oversize mid never reaches
        // storage.
        if (!checkValidity(mid)) {
            SmpLog.e(TAG, "fail to insert marketing. invalid mid");
            return -1;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, mid, "fail to insert marketing. db open fail");
            return -1;
        }
        try {
            // if marketing is a test message or failed, all related data should be deleted before insert this
            if (Marketing.isTestMsg(mid, msgType)
                    || MarketingState.FAILED.equals(dbHandler.getMarketingState(mid))) {
                // A test message, or a mid whose stored state is FAILED, replaces its previous
                // record. The old display, files, row, cache entry and alarms are removed first,
                // so the existence check below passes. If clearing fails, the new message is
                // dropped.
                if (!clearMarketingData(context, mid)) {
                    SmpLog.e(TAG, mid, "fail to delete previous marketing");
                    return -1;
                }
            }
            // Any other repeat of a stored mid is treated as a duplicate and ignored.
            if (dbHandler.isMarketingExist(mid)) {
                SmpLog.w(TAG, mid, "already have the same marketing");
                return -1;
            }

            // checkValidity marketing encoding data
            if (!checkValidity(msgType, userdata)) {
                // The null-field row keeps the mid on record, so a later copy of the same mid is
                // caught by the checks above.
                dbHandler.insertMarketingData(mid, null, null);
                throw new InternalException.WrongMarketingDataException();
            }

            return dbHandler.insertMarketingData(mid, userdata, msgType);
        } finally {
            dbHandler.close();
        }
    }

    /**
     * A mid passes only when non-empty and at most 32 bytes in the platform default encoding. 32
     * ASCII characters pass and 33 fail; multi-byte characters use up the limit faster.
     */
    private static boolean checkValidity(String mid) {
        if (!TextUtils.isEmpty(mid)) {
            int midLen = mid.getBytes().length;
            if (midLen <= 32) { //size check
                return true;
            }
        }

        return false;
    }
    /**
     * msgType must be 1 to 20 bytes and userdata 1 to 10240 bytes, both in the default encoding. A
     * null or empty value fails like an oversize one; for example, 10241 bytes of userdata is
     * rejected.
     */
    private static boolean checkValidity(String msgType, String userdata) {
        boolean ret = true;
        if (TextUtils.isEmpty(msgType)
            || msgType.getBytes().length > 20
            || TextUtils.isEmpty(userdata)
            || userdata.getBytes().length > 10240) {
            ret = false;
        }

        return ret;
    }

    /**
     * Removes every trace of one marketing and reports success. A mid with no row counts as
     * success with nothing done. For a DISPLAYED marketing, the visible display is cleared first
     * through the DisplayManager for its type. Any exception there returns false before files or
     * the row are touched.
     */
    private static boolean clearMarketingData(Context context, String mid) {
        if (context == null || TextUtils.isEmpty(mid)) {
            SmpLog.e(TAG, mid, "fail to clear data. invalid params");
            return false;
        }
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, mid, "fail to clear data. db open fail");
            return false;
        }
        try {
            if (dbHandler.isMarketingExist(mid)) {
                if (MarketingState.DISPLAYED.equals(dbHandler.getMarketingState(mid))) {
                    try {
                        // getMarketing may parse and cache the marketing just to learn its type;
                        // clearMarketingMap below drops that entry again.
                        DisplayManager displayManager = DisplayManager.getDisplayManager(getMarketing(context, mid).getMarketingType());
                        int displayId = dbHandler.getMarketingDisplayId(mid);
                        // A null DisplayManager or a display id of zero or less skips the clear,
                        // but the data is still deleted.
                        if (displayManager != null
                                && displayId > 0) {
                            displayManager.clear(context, displayId);
                        }
                    } catch (Exception e) {
                        SmpLog.e(TAG, "fail to clear data. " + e.toString());
                        return false;
                    }
                }
                // Deletion order: resource folder, DB row, cached object, then the pending alarms
                // for this mid.
                FileIOUtil.deleteFiles(FilePathUtil.getResDirectory(context, mid));
                dbHandler.deleteMarketingData(mid);
                clearMarketingMap(mid);
                cancelAllMarketingAlarms(context, mid);
                SmpLog.d(TAG, mid, "successfully delete all related data");
            }

            return true;
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Cancels the BASIC, CLEAR and CHECK_NOTIFICATION_CLEARED alarms for one mid; each task is
     * built with a null bundle and that mid.
     */
    public static void cancelAllMarketingAlarms(Context context, String mid) {
        STaskDispatcher.cancelDispatchAlarm(context, new SMarketingTask(STask.MarketingAction.BASIC, null, mid));
        STaskDispatcher.cancelDispatchAlarm(context, new SMarketingTask(STask.MarketingAction.CLEAR, null, mid));
        STaskDispatcher.cancelDispatchAlarm(context, new SMarketingTask(STask.MarketingAction.CHECK_NOTIFICATION_CLEARED, null, mid));
    }

    /**
     * Sweeps every stored marketing and handles those past their save period. DISPLAYED ones are
     * cleared from the screen and INCOMP_* ones are reported as failed; both get one more day
     * before removal. Every other state is deleted at once. A mid whose age cannot be read is
     * skipped.
     */
    private static void deleteOverDatedMarketings(Context context) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            return;// no dbHandler, no overdated marketings
        }
        ArrayList<String> mids = dbHandler.getAllMarketingList();
        if (mids == null) {
            dbHandler.close();
            return;
        }

        MarketingState marketingState;
        Marketing marketing;
        long expireTime;
        for (int i = 0; i < mids.size(); i++) {
            String mid = mids.get(i);
            try {
                if (!isMarketingOverDated(context, mid)) {
                    continue;
                }
            } catch (InternalException.InvalidArgumentException e) {
                SmpLog.e(TAG, mid, "fail to delete overdated marketings:" + e.getMessage());
                continue;
            }
            marketingState = dbHandler.getMarketingState(mid);

            if (MarketingState.DISPLAYED.equals(marketingState)) {
                try {
                    marketing = getMarketing(context, mid);
                } catch (Exception e) {
                    continue;
                }
                SmpLog.d(TAG, mid, "overdated but delete later to send feedback");
                // The received time is rewritten to now minus the save period plus one day. The
                // next overdue check, received plus save period, therefore fires at now plus one
                // day, unless the TTL start is later, since isMarketingOverDated counts from the
                // later of the two.
                marketing.clearDisplayedMarketing(context);
                expireTime = System.currentTimeMillis() - MarketingConstants.MARKETING_SAVE_TIME_MILLIS + Constants.DAYMILLIS;
                dbHandler.updateMarketingReceivedTime(mid, expireTime); // keep it for one more day
            } else if (MarketingState.INCOMP_GET_STATUS_API.equals(marketingState)
                    || MarketingState.INCOMP_RESOURCE.equals(marketingState)
                    || MarketingState.INCOMP_DISPLAY.equals(marketingState)) {
                // Power save takes precedence over data saver; if neither is on, the failure is
                // reported as CONSUME_FAIL. The received time then gets the same one-day extension
                // as above.
                SmpLog.d(TAG, mid, "overdated but delete later to send feedback");
                // 1. Power Save mode
                if (DeviceInfoUtil.isPowerSaveMode(context)) {
                    Marketing.setToFail(context, mid, FeedbackEvent.POWER_SAVING_MODE, null);
                } else if (DeviceInfoUtil.isDataSaverMode(context)) { // 2. Data Save mode
                    Marketing.setToFail(context, mid, FeedbackEvent.DATA_SAVER_MODE, null);
                } else { // 3. Task failure
                    Marketing.setToFail(context, mid, FeedbackEvent.CONSUME_FAIL, null);
                }
                expireTime = System.currentTimeMillis() - MarketingConstants.MARKETING_SAVE_TIME_MILLIS + Constants.DAYMILLIS;
                dbHandler.updateMarketingReceivedTime(mid, expireTime); // keep it for one more day
            } else {
                // A failed clear leaves the record in place, so the next sweep tries it again.
                clearMarketingData(context, mid);
            }
        }
        dbHandler.close();
    }

    /**
     * A marketing is overdue once the current time reaches its start plus
     * MARKETING_SAVE_TIME_MILLIS. The start is the DB received time, or the TTL start if that is
     * later. Missing arguments, an unopenable DB and a negative received time all throw
     * InvalidArgumentException, which the sweep treats as a skip.
     */
    private static boolean isMarketingOverDated(Context context, String mid) throws InternalException.InvalidArgumentException{
        if (context == null || mid == null) {
            SmpLog.e(TAG, mid, "invalid params");
            throw new InternalException.InvalidArgumentException();
        }

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, mid, "db open fail");
            throw new InternalException.InvalidArgumentException();
        }
        try {
            long time = 0;
            long startTime = dbHandler.getMarketingReceivedTime(mid);
            if(startTime < 0) {
                SmpLog.e(TAG, mid, "fail to get marketing received time");
                throw new InternalException.InvalidArgumentException();
            }

            // If the Marketing cannot be built, the TTL start is ignored and the received time
            // alone counts. Example: received 1000, ttlStart 5000 and save period P give an expiry
            // of 5000 + P.
            try {
                long ttlStartTime = getMarketing(context, mid).getTtlStartMillis();
                if (ttlStartTime > startTime) {
                    startTime = ttlStartTime;
                }
            } catch (Exception e) { // ignore
            }
            // check expire time
            time = startTime + MarketingConstants.MARKETING_SAVE_TIME_MILLIS;
            if(System.currentTimeMillis() >= time) {
                return true;
            }
        } finally {
            dbHandler.close();
        }

        return false;
    }

    /**
     * Each folder under the resource root is treated as a mid, and any folder whose name has no DB
     * record is deleted with its contents. A missing root, a failed listing or an unopenable DB
     * ends the step quietly.
     */
    private static void deleteUnusedResources(Context context) {
        if(context == null) {
            return;
        }

        String resRootPath = FilePathUtil.getResDirectory(context);
        File res = new File(resRootPath);
        if(!res.exists()) {
            return;
        }

        File[] fileList = res.listFiles();
        if(fileList == null) {
            return;
        }

        DBHandler dbHandler = DBHandler.open(context);
        if(dbHandler == null) {
            return;
        }

        for(File file : fileList) {
            if(!dbHandler.isMarketingExist(file.getName())) {
                SmpLog.d(TAG, "delete unused resource[" + file.getPath() +"]");
                FileIOUtil.deleteFiles(resRootPath + "/" + file.getName());
            }
        }

        dbHandler.close();
    }

    /**
     * Returns 0 when the DB cannot be opened, the same value as when nothing is pending.
     */
    public static long numberOfIncompletedMarketings(Context context) {
        DBHandler dbHandler = DBHandler.open(context);
        long number = 0;
        if (dbHandler != null) {
            number = dbHandler.countIncompletedMarketings();
            dbHandler.close();
        }

        return number;
    }

    /**
     * Collects DISPLAYED marketings of type "1" whose channel type matches the icon choice and
     * whose notification is still visible. The channel type is 1 for the real app icon and 2
     * otherwise. The DB handle is closed before the loop, and getMarketing opens its own when
     * needed. A mid that fails to load is left out silently.
     */
    public static ArrayList<Marketing> getVisibleNotifications(Context context, boolean realAppIcon) {
        ArrayList<Marketing> visibleNotifications = new ArrayList<Marketing>();
        Marketing marketing;
        int channelType = realAppIcon? 1 : 2;

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "getVisibleNotifications. dbHandler null");
            return visibleNotifications;
        }

        ArrayList<String> displayedMarketings = dbHandler.getMarketingList(MarketingState.DISPLAYED);

        dbHandler.close();

        if (displayedMarketings == null) {
            SmpLog.e(TAG, "getVisibleNotifications. fail to get marketings");
            return visibleNotifications;
        }
        for(String mid : displayedMarketings) {
            try {
                marketing = getMarketing(context, mid);
                if ("1".equals(marketing.getMarketingType())
                        && marketing.getChannelType() == channelType
                        && DeviceInfoUtil.isNotificationVisible(context, marketing.getDisplayId())) {
                    visibleNotifications.add(marketing);
                }
            } catch (Exception e) {
            }
        }
        return visibleNotifications;
    }

    /**
     * Shows each listed marketing again with false as the second argument, for example the list
     * built by getVisibleNotifications.
     */
    public static void redisplayMarketing(Context context, ArrayList<Marketing> visibleNotificationList) {
        for(Marketing notification : visibleNotificationList) {
            notification.displayMarketing(context, false);
        }
    }
    /**
     * Resumes every stored marketing left unfinished, at most once per
     * DO_INCOMP_REQUEST_PREVENT_MILLIS.
     */
    public static void doIncompleteRequest(Context context) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "doIncompleteRequest. dbHandler null");
            return;
        }

        // 1. check Last Time to not do repeatedly when too short
        long lastTime = sLastDoIncompRequestTime;
        long curTime = System.currentTimeMillis();
        // The timestamp is updated before any work, so a run that finds nothing still blocks the
        // next one. With period P, a call at t runs, a call at t + P/2 returns early, and a call
        // at t + P runs.
        if (Constants.DO_INCOMP_REQUEST_PREVENT_MILLIS <= curTime - lastTime) {
            sLastDoIncompRequestTime = curTime;
        } else {
            SmpLog.i(TAG, "doIncompleteRequest. execution time is too short");
            dbHandler.close();
            return;
        }

        // 2. doIncompleteRequest
        Map<String, MarketingState> midStateMap = dbHandler.getAllMarketingStates();

        String mid;
        for (Map.Entry<String, MarketingState> set : midStateMap.entrySet()) {
            mid = set.getKey();
            // Mids being handled as real-time in the FCM path are skipped, so the same message is
            // not resumed while that handling is still under way.
            if(SharedMemoryVariableManager.getInstance(context).isRunningRealtimeMidInFcmService(mid)) {
                SmpLog.i(TAG, "doIncompleteRequest. skip " + mid  + ". It is already running in FcmService");
                continue;
            }

            doIncompleteRequest(context, mid, set.getValue());
        }
        dbHandler.close();
    }
    /**
     * Restarts the step each listed state was left at, and any other state is ignored.
     * INCOMP_GET_STATUS_API and INCOMP_DISPLAY re-arm a screen-on listener alarm plus the status
     * or display alarm. INCOMP_RESOURCE dispatches a BASIC task with sub-action "download_res" due
     * immediately.
     */
    private static void doIncompleteRequest(Context context, String mid, MarketingState marketingState) {
        if (MarketingState.INCOMP_GET_STATUS_API.equals(marketingState)
                || MarketingState.INCOMP_RESOURCE.equals(marketingState)
                || MarketingState.INCOMP_DISPLAY.equals(marketingState)
                || MarketingState.DISPLAYED.equals(marketingState)) {
            try {
                SmpLog.i(TAG, mid, "Incomplete Request. state:" + marketingState);

                Marketing marketing = MarketingManager.getMarketing(context, mid);
                if (MarketingState.INCOMP_GET_STATUS_API.equals(marketingState)) {
                    marketing.setAlarmForScreenOnListener(context);
                    marketing.setAlarmForGetMarketingStatus(context);
                } else if (MarketingState.INCOMP_RESOURCE.equals(marketingState)) {
                    Bundle downloadResourceBundle = new Bundle();
                    downloadResourceBundle.putString("marketing_sub_action", "download_res");
                    STaskDispatcher.setDispatchAlarm(context, new SMarketingTask(STask.MarketingAction.BASIC, downloadResourceBundle, mid), System.currentTimeMillis(), 0/* flag */);
                } else if (MarketingState.INCOMP_DISPLAY.equals(marketingState)) {
                    marketing.setAlarmForScreenOnListener(context);
                    marketing.setAlarmForDisplay(context);
                } else {
                    // A DISPLAYED marketing is cleared only once its TTL end has passed; otherwise
                    // it is left showing.
                    if (marketing.getTtlEndMillis() <= System.currentTimeMillis()) {
                        marketing.clearDisplayedMarketing(context);
                    }
                }
            } catch (InternalException.DBException e) {
                // Same mapping as handleMarketingExceptions for each exception getMarketing can
                // throw.
                Marketing.setToFail(context, mid, FeedbackEvent.CLIENT_INTERNAL_ERROR, "dberror");
            } catch (InternalException.InvalidArgumentException e) {
                Marketing.setToFail(context, mid, FeedbackEvent.CLIENT_INTERNAL_ERROR, null);
            } catch (InternalException.NotSupportedTypeException e) {
                Marketing.setToFail(context, mid, FeedbackEvent.UNSUPPORTED_TYPE, null);
            } catch (InternalException.WrongMarketingDataException e) {
                Marketing.setToFail(context, mid, FeedbackEvent.WRONG_META_DATA, null);
            } catch (InternalException.DisplayErrorDueToDoNotDisturbTimeException e) {
                Marketing.setToFail(context, mid, FeedbackEvent.CONSUME_FAIL, "fail_due_to_do_not_disturb_time");
            }
        }
    }

    /**
     * Displayed marketings are marked gone and reported before unfinished work is resumed.
     * Overdated records and orphaned resource folders are pruned last.
     */
    public static void handleBootOrUpdateEvent(Context context, boolean isBoot){
        handleDisplayedMarketingsWhenBootOrUpdate(context, isBoot);
        // resume all incomplete marketings
        doIncompleteRequest(context);
        deleteOverDatedMarketings(context);
        deleteUnusedResources(context);
    }

    /**
     * Each DISPLAYED marketing is marked gone with false, whether or not it can still be loaded.
     * Feedback SYSTEM_EVENT_RECEIVED, with reason "reboot" or "app_update", is added only while
     * its clear time is still in the future.
     */
    private static void handleDisplayedMarketingsWhenBootOrUpdate(Context context, boolean isBoot) {
        // if clear time is not yet, send a feedback to server

        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, "handleDisplayedMarketingsWhenBootOrUpdate. dbHandler null");
            return;
        }

        ArrayList<String> displayedMarketings = dbHandler.getAllDisplayedMarketingList();
        Marketing newMarketing;
        for(String mid : displayedMarketings) {
            Marketing.setToGone(context, mid, false);
            try {
                newMarketing = getMarketing(context, mid);
                long clearTime = newMarketing.getClearTimeMillis();

                // A clear time of 0 falls back to the TTL end. Example: clear time 0 and TTL end
                // one hour from now mean the feedback is sent.
                if(newMarketing.getClearTimeMillis() == 0) {
                    clearTime = newMarketing.getTtlEndMillis();
                }

                if (clearTime > System.currentTimeMillis()) {
                    String eventReason = isBoot ? "reboot" : "app_update";
                    FeedbackManager.addFeedback(context, mid, FeedbackEvent.SYSTEM_EVENT_RECEIVED, eventReason);
                }
            } catch (Exception e) {
                SmpLog.e(TAG, mid, "handleDisplayedMarketingsWhenBootOrUpdate. error while parsing " + e.toString());
            }
        }
        dbHandler.close();
    }

    /**
     * Drops the cached object so the next getMarketing rereads the DB; removing a mid that is not
     * cached does nothing.
     */
    public static void clearMarketingMap(String mid) {
        mMarketing.remove(mid);
    }

    // if marketing state is displayed, check real notification is displayed
    // if still displayed, set CheckNotificationClear alarm
    // if not, set feedback and complete marketing
    public static void checkNotificationCleared(Context context, String mid) {
        DBHandler dbHandler = DBHandler.open(context);
        if (dbHandler == null) {
            SmpLog.e(TAG, mid, "db open fail");
            return;
        }

        MarketingState marketingState = dbHandler.getMarketingState(mid);
        if (!MarketingState.DISPLAYED.equals(marketingState)) {
            SmpLog.w(TAG, mid, "checkNotificationCleared. not displayed state. ignore this");
            dbHandler.close();
            return;
        }
        int displayId = dbHandler.getMarketingDisplayId(mid);
        // While the notification stays visible, the check re-arms itself every
        // CHECK_NOTIFICATION_CLEARED_DELAY_MILLIS. The DISPLAYED check above turns a leftover
        // alarm for a mid in any other state into a no-op.
        if(DeviceInfoUtil.isNotificationVisible(context, displayId)) {
            SmpLog.i(TAG, mid, "checkNotificationCleared. notification is visible");
            // this should be checked later
            STaskDispatcher.setDispatchAlarm(context, new SMarketingTask(STask.MarketingAction.CHECK_NOTIFICATION_CLEARED, null, mid),
                System.currentTimeMillis() + MarketingConstants.CHECK_NOTIFICATION_CLEARED_DELAY_MILLIS, 0/* flag */);
        } else {
            // A DISPLAYED marketing whose notification has gone is marked gone with true and
            // reported as CLICKED.
            SmpLog.i(TAG, mid, "checkNotificationCleared. notification is cleared. generate click feedback");
            Marketing.setToGone(context, mid, true);
            FeedbackManager.addFeedback(context, mid, FeedbackEvent.CLICKED, null);
        }

        dbHandler.close();
    }
}
