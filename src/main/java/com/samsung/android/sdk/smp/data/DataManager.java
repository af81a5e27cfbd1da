/*
 * Schedules and runs the upload of client data, wipes local SMP state, and stores app referrer and
 * app filter key-value pairs in the database. Upload triggers compare the current time with the
 * last upload try time plus the upload period. They then either dispatch an UPLOAD_CLIENTS task
 * now or set a dispatch alarm for later, and requestUploadClientsData does the work when that task
 * runs, choosing the initial or the normal handler. Two static flags are shared across calls: one
 * blocks the init-time upload alarm, the other marks an upload in progress so duplicate requests
 * can be skipped. The public database methods open a DBHandler through DBHandler.open and close it
 * before returning normally.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpException;
import com.samsung.android.sdk.smp.SmpResult;
import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.network.NetworkErrorCodeParser;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.marketing.Marketing;
import com.samsung.android.sdk.smp.marketing.MarketingManager;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;
import com.samsung.android.sdk.smp.testmode.TestModeChecker;

import java.util.Map;
import java.util.Random;
import java.util.Set;

public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Static, so it holds for the life of the process; when true, setUploadClientsAlarmForInit
     * returns without scheduling anything. UsageManager sets it when the first activity is
     * created.
     */
    private static boolean mIsCanceledUploadAlarmForInit = false;
    /**
     * True while requestUploadClientsData runs its handler; triggerUploadClientsNow reads it to
     * drop a request when asked to check.
     */
    private static boolean mIsClientsUploading = false;

    // trigger methods - simple API for triggering DataManager's method
    public static void triggerUploadClientsForFeedback(Context context, String appId) {
        // reset upload fail count
        PrefManager.getInstance(context).setUploadFailCount(0);

        // Earliest time an upload is allowed: the last try time plus the upload period in minutes,
        // converted with Constants.MINMILLIS.
        long uploadTime = getAvailableUploadPeriod(context);
        // When the period has passed, the upload is not dispatched directly but scheduled a random
        // number of minutes from now (the dispersion).
        if(System.currentTimeMillis() >= uploadTime) {
            long uploadTimeDispersion;

            // set upload time with random dispersion (minute)
            int min = 1;
            int max = 10;
            // Defaults 1 and 10 stand if the marketing entry can't be read; any exception is only
            // logged.
            try {
                Marketing marketing = MarketingManager.getMarketing(context,appId);
                min = marketing.getFeedbackDispersionMin();
                max = marketing.getFeedbackDispersionMax();
            } catch (Exception e) {
                SmpLog.e(TAG, e.toString());
            }

            // nextInt(max - min + 1) + min picks a whole number in [min, max] inclusive, e.g. min
            // 1 and max 10 give nextInt(10) of 0..9, so 1..10 minutes.
            int randomTime = new Random().nextInt(max - min + 1) + min;
            SmpLog.i(TAG, "Feedback dispersion - min: " + randomTime);
            // E.g. randomTime 3 sets the alarm 3 * Constants.MINMILLIS ms after now.
            uploadTimeDispersion = System.currentTimeMillis() + (randomTime * Constants.MINMILLIS);
            setUploadClientsAlarm(context, uploadTimeDispersion);
        } else {
            // Period not yet over: the alarm is set for the exact end of the period, with no
            // dispersion.
            setUploadClientsAlarm(context, uploadTime);
        }
    }

    /**
     * Uploads right away when the period has passed, else sets the alarm for its end;
     * isCheckingUploading is passed on so an upload already running can be skipped.
     */
    public static void triggerUploadClients(Context context, boolean isCheckingUploading) {

        // With the SPP force activation feature, nothing is uploaded or scheduled.
        if(DeviceInfoUtil.hasSppForceActivationFeature()){
            SmpLog.i(TAG, "do not proceed upload clients request. spp force activation mode");
            return;
        }

        long uploadTime = getAvailableUploadPeriod(context);
        if(System.currentTimeMillis() >= uploadTime) {
            DataManager.triggerUploadClientsNow(context, isCheckingUploading);
        } else {
            setUploadClientsAlarm(context, uploadTime);
        }
    }

    /**
     * Dispatches the upload task to the service now; the pending alarm is canceled first so the
     * same upload doesn't also fire from it, and the try time recorded last pushes the next
     * allowed upload a full period ahead.
     */
    public static void triggerUploadClientsNow(Context context, boolean isCheckingUploading) {

        if(DeviceInfoUtil.hasSppForceActivationFeature()){
            SmpLog.i(TAG, "do not proceed upload clients request. spp force activation mode");
            return;
        }

        // When isCheckingUploading is false the in-progress flag is ignored and another upload
        // task is dispatched anyway.
        if(isCheckingUploading && isClientsUploading()) {
            SmpLog.i(TAG, "do not proceed upload clients request. isClientsUploading : true");
            return;
        }
        DataManager.cancelUploadClientsAlarm(context);
        STaskDispatcher.dispatchOnService(context,
                new STask(STask.CommonAction.UPLOAD_CLIENTS, null));
        PrefManager.getInstance(context).setLastUploadTryTime(System.currentTimeMillis());
    }

    // cancel uploadClientsAlarmForInit
    public static void setUploadAlarmForInitCanceled(boolean isCanceled) {
        // Within this class it is only ever set to true, by UsageManager.activityCreated.
        mIsCanceledUploadAlarmForInit = isCanceled;
    }

    private static boolean isUploadAlarmForInitCanceled() {
        return mIsCanceledUploadAlarmForInit;
    }

    /**
     * Schedules one UPLOAD_CLIENTS alarm Constants.UPLOAD_ALARM_FOR_INIT_MILLIS from now and
     * records when it was set.
     */
    public static void setUploadClientsAlarmForInit(Context context) {
        if(isUploadAlarmForInitCanceled()) {
            SmpLog.d(TAG, "uploadAlarmForInit is already canceled");
            return;
        }

        PrefManager prefManager = PrefManager.getInstance(context);
        prefManager.setLastSetUploadAlarmForInitTime(System.currentTimeMillis());
        STaskDispatcher.setDispatchAlarm(context,
                new STask(STask.CommonAction.UPLOAD_CLIENTS, null), System.currentTimeMillis() + Constants.UPLOAD_ALARM_FOR_INIT_MILLIS, 1);
    }

    // handle upload alarm
    protected static void setUploadClientsAlarm(Context context, long time) {
        // Alarms and dispatches here build a fresh STask with the UPLOAD_CLIENTS action and null
        // data; cancelUploadClientsAlarm builds the same pair to cancel it.
        STaskDispatcher.setDispatchAlarm(context,
                new STask(STask.CommonAction.UPLOAD_CLIENTS, null), time, 1);
    }

    protected static void cancelUploadClientsAlarm(Context context) {
        STaskDispatcher.cancelDispatchAlarm(context,
                new STask(STask.CommonAction.UPLOAD_CLIENTS, null));
    }

    private static void setClientsUploading(boolean isUploading) {
        mIsClientsUploading = isUploading;
    }

    private static boolean isClientsUploading() {
        return mIsClientsUploading;
    }

    /**
     * Runs the upload itself: marks it in progress, cancels any pending alarm, records the try
     * time, then uses ClientsInitialHandler until the initial upload counts as done and
     * ClientsNormalHandler after that.
     */
    public static void requestUploadClientsData(Context context) {

        // A task queued before a data clear returns here without touching the flag, the alarm or
        // the try time.
        if(SharedMemoryVariableManager.getInstance(context).isDataCleared()) {
            SmpLog.i(TAG, "Upload clients request is no more valid. This may because smp data is cleared");
            return;
        }

        // Set before the handler's request() and cleared after it returns.
        setClientsUploading(true);
        cancelUploadClientsAlarm(context);
        PrefManager.getInstance(context).setLastUploadTryTime(System.currentTimeMillis());

        boolean isInitialUpload = !isInitialUploadDone(context);
        SmpLog.d(TAG, "initial upload : " + isInitialUpload);

        if(isInitialUpload) {
            new ClientsInitialHandler(context).request();
        } else {
            new ClientsNormalHandler(context).request();
        }
        setClientsUploading(false);
    }

    /**
     * Done requires a first upload time above zero; when the push-service check below is true it
     * also requires the random SMP ID to have been generated.
     */
    public static boolean isInitialUploadDone(Context context) {
        PrefManager prefManager = PrefManager.getInstance(context);

        if(prefManager.getSmpFirstUploadTime() <= 0) {
            return false;
        }

        if(DeviceInfoUtil.isSamsungPushService(context)) {
            return prefManager.isRandomSmpIdGenerated();
        }
        return true;
    }

    /**
     * Result is in epoch ms, e.g. in test mode it is the last try time plus 60 *
     * Constants.MINMILLIS.
     */
    public static long getAvailableUploadPeriod(Context context) {
        return PrefManager.getInstance(context).getLastUploadTryTime() + getUploadPeriodTime(context);
    }

    private static long getUploadPeriodTime(Context context) {
        // Test mode fixes the period at 60 minutes; otherwise the stored period, in minutes, is
        // used.
        long uploadPeriodMinutes = TestModeChecker.isTestMode()
                ? 60
                : PrefManager.getInstance(context).getUploadPeriod();
        return Constants.MINMILLIS * uploadPeriodMinutes;
    }

    // deactivate SMP
    public static void deactivate(Context context) {
        // Preferences are removed before the database; if the database can't be opened the
        // preferences stay removed while the rows remain.
        PrefManager.getInstance(context).removeData();

        DBHandler handler = DBHandler.open(context);
        if (handler == null) {
            SmpLog.e(TAG, "deactivate. fail to delete db. dbHandler is null");
            return;
        }
        handler.deleteAll();
        handler.close();
    }

    public static void handleBootOrUpdateEvent(Context context) {
        // Before the first upload has happened, boot or update triggers nothing here.
        if(DataManager.isInitialUploadDone(context)) {
            // upload clients data when boot or update
            DataManager.triggerUploadClients(context, true);
        }
    }

    /**
     * clear user's data. Unless skipServerRequest is set, it will request to server for deleting data.
     */
    public static SmpResult clearSmpData(Context context,
                                         String appId,
                                         String linkId,
                                         String uId,
                                         boolean isOptInMode,
                                         int timeOut,
                                         boolean skipServerRequest,
                                         String deviceName) {
        // The server delete comes first; on failure its code and message are turned into the
        // result and local data is left untouched.
        if (!skipServerRequest) {
            NetworkResult networkResult = NetworkManager.request(context,
                    new DeleteRequest(appId, linkId, uId, isOptInMode, deviceName), timeOut);
            if (!networkResult.isSuccess()) {
                return NetworkErrorCodeParser.parseErrorToSmpResult(
                        networkResult.getResponseCode(), networkResult.getResponseMsg());
            }
        }

        // Local clearing cancels the alarm, deletes all database rows, then removes preferences; a
        // null handler returns an error result before preferences are touched.
        cancelUploadClientsAlarm(context);
        DBHandler handler = DBHandler.open(context);
        if (handler == null) {
            SmpLog.e(TAG, "clear data fail. dbHandler is null");
            Bundle resultBundle = new Bundle();
            resultBundle.putString("error_code", "SMP_0401");
            resultBundle.putString("error_message", "Internal error");
            return new SmpResult(false, resultBundle);
        }
        handler.deleteAll();
        handler.close();
        PrefManager.getInstance(context).removeData();

        // Success carries an empty Bundle.
        Bundle resultBundle = new Bundle();
        return new SmpResult(true, resultBundle);
    }

    /**
     * Writes each entry through one shared handler; an empty value deletes that key instead. A
     * failing entry throws and ends the loop, so entries before it in iteration order stay
     * written.
     */
    public static void setAppReferrerData(Context context, Map<String, String> referrers)
            throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "setAppReferrerData");
        try {
            for(Map.Entry<String, String> referrer : referrers.entrySet()) {
                setAppReferrerData(context, dbHandler, referrer.getKey(), referrer.getValue());
            }
        } finally {
            dbHandler.close();
        }
    }

    public static void setAppReferrerData(Context context, String key, String value)
            throws SmpException.DBException {
        DBHandler dbHandler =  openDBAndThrowExceptionIfFailed(context, "setAppReferrerData");
        try {
            setAppReferrerData(context, dbHandler, key, value);
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Shared step for both public overloads: a null or empty value becomes a delete through
     * clearAppReferrerData, which opens its own handler while the caller's is still open.
     */
    private static void setAppReferrerData(Context context, DBHandler dbHandler, String key, String value)
            throws SmpException.DBException {
        if(TextUtils.isEmpty(value)) {
            SmpLog.i(TAG,  "setAppReferrerData. value is empty. change to clear appReferrer : " + key);
            DataManager.clearAppReferrerData(context, key);
            return;
        }

        // A false result from the database becomes a DBException.
        boolean result = dbHandler.setAppReferrer(key, value);
        if(!result) {
            throw new SmpException.DBException();
        }
    }

    public static String getAppReferrerData(Context context, String key) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "getAppReferrerData");
        String value = dbHandler.getAppReferrer(key);
        dbHandler.close();

        return value;
    }

    public static Set<String> getAppReferrerKeySet(Context context) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "getAppReferrerKeySet");
        Set<String> keySet = dbHandler.getAppReferrerKeySet();
        dbHandler.close();

        return keySet;
    }

    /**
     * Throws DBException when the delete returns false; the handler is closed in finally either
     * way.
     */
    public static void clearAppReferrerData(Context context, String key) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "clearAppReferrerData");
        try {
            boolean result = dbHandler.deleteAppReferrer(key);
            if(!result) {
                throw new SmpException.DBException();
            }
        } finally {
            dbHandler.close();
        }
    }

    public static void clearAllAppReferrerData(Context context) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "clearAllAppReferrerData");
        try {
            boolean result = dbHandler.deleteAllAppReferrer();
            if(!result) {
                throw new SmpException.DBException();
            }
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Same flow as setAppReferrerData, applied to the app filter entries.
     */
    public static void setAppFilterData(Context context, Map<String, String> filters)
            throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "setAppFilterData");
        try {
            for(Map.Entry<String, String> filter : filters.entrySet()) {
                setAppFilterData(context, dbHandler, filter.getKey(), filter.getValue());
            }
        } finally {
            dbHandler.close();
        }
    }

    public static void setAppFilterData(Context context, String key, String value)
            throws SmpException.DBException {
        DBHandler dbHandler =  openDBAndThrowExceptionIfFailed(context, "setAppFilterData");
        try {
            setAppFilterData(context, dbHandler, key, value);
        } finally {
            dbHandler.close();
        }
    }


    /**
     * Same empty-value-to-delete rule as the referrer path, through clearAppFilterData.
     */
    private static void setAppFilterData(Context context, DBHandler dbHandler, String key, String value)
            throws SmpException.DBException {
        if(TextUtils.isEmpty(value)) {
            SmpLog.i(TAG,  "setAppFilterData. value is empty. change to clear appFilter : " + key);
            DataManager.clearAppFilterData(context, key);
            return;
        }

        boolean result = dbHandler.setAppFilter(key, value);
        if(!result) {
            throw new SmpException.DBException();
        }
    }

    public static String getAppFilterData(Context context, String key) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "getAppFilterData");
        String value = dbHandler.getAppFilter(key);
        dbHandler.close();

        return value;
    }

    public static Set<String> getAppFilterKeySet(Context context) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "getAppFilterKeySet");
        Set<String> keySet = dbHandler.getAppFilterKeySet();
        dbHandler.close();

        return keySet;
    }


    public static void clearAppFilterData(Context context, String key) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "clearAppFilterData");
        try {
            boolean result = dbHandler.deleteAppFilter(key);
            if(!result) {
                throw new SmpException.DBException();
            }
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Throws DBException when deleting all filters returns false; the handler is closed in finally
     * either way.
     */
    public static void clearAllAppFilterData(Context context) throws SmpException.DBException {
        DBHandler dbHandler = openDBAndThrowExceptionIfFailed(context, "clearAllAppFilterData");
        try {
            boolean result = dbHandler.deleteAllAppFilter();
            if(!result) {
                throw new SmpException.DBException();
            }
        } finally {
            dbHandler.close();
        }
    }

    /**
     * Turns a null handler into a logged DBException naming the caller, so callers use the
     * returned handler without a null check.
     */
    private static DBHandler openDBAndThrowExceptionIfFailed(Context context, String exceptionCallee)
            throws SmpException.DBException{
        DBHandler dbHandler = DBHandler.open(context);
        if(dbHandler == null) {
            SmpLog.e(TAG, exceptionCallee + " error. db null");
            throw new SmpException.DBException("database open failed");
        }

        return dbHandler;
    }
}
