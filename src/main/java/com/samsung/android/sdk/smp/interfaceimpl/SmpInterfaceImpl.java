/*
 * Static entry layer behind the public SDK calls: each method either reads or writes preference
 * state, or queues work through STaskDispatcher, or calls the server directly. Initialization has
 * two phases: the public init records options in InitOptionsHolder and queues an INITIALIZE task,
 * and that task later runs init(Context), which registers for push, switches platform, uploads
 * client data, retries pending marketing work and sends acks, in that order. Opt-in is kept
 * locally for device-based mode but fetched or set through blocking network requests for
 * user-based mode, which need an app id, a user id and a worker thread. The callback variants run
 * their synchronous twin on a new thread, and the referrer helpers parse pipe-separated key=value
 * pairs from an Intent.
 */
package com.samsung.android.sdk.smp.interfaceimpl;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpCallback;
import com.samsung.android.sdk.smp.SmpConfiguration;
import com.samsung.android.sdk.smp.SmpConstants;
import com.samsung.android.sdk.smp.SmpException;
import com.samsung.android.sdk.smp.SmpInitOptions;
import com.samsung.android.sdk.smp.SmpListeners;
import com.samsung.android.sdk.smp.SmpResult;
import com.samsung.android.sdk.smp.common.constants.Constants;
import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.interfaces.ListenerManager;
import com.samsung.android.sdk.smp.common.network.NetworkErrorCodeParser;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.sharedvariable.SharedMemoryVariableManager;
import com.samsung.android.sdk.smp.common.util.BroadcastUtil;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.marketing.FeedbackManager;
import com.samsung.android.sdk.smp.marketing.Marketing;
import com.samsung.android.sdk.smp.marketing.MarketingManager;
import com.samsung.android.sdk.smp.optin.GetUserOptInRequest;
import com.samsung.android.sdk.smp.optin.SetUserOptInRequest;
import com.samsung.android.sdk.smp.push.PushHelper;
import com.samsung.android.sdk.smp.push.ack.AckManager;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;
import com.samsung.android.sdk.smp.testmode.TestModeChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SmpInterfaceImpl {
    /**
     * Log tag shared by every SmpLog call in this class.
     */
    private static final String TAG = SmpInterfaceImpl.class.getSimpleName();

    /**
     * Same as the four-argument init with no push mode, which the holder receives as null.
     */
    public static void init(Context context, String appId, SmpInitOptions smpInitOptions) {
        init(context, appId, null, smpInitOptions);
    }

    /**
     * Returns at once: it only stores the options in the in-memory holder and queues an INITIALIZE
     * task on a dispatcher thread, so the registration and upload work happens later and off the
     * caller's thread.
     */
    public static void init(Context context, String appId, SmpConstants.PushModeForHkAndMo pushModeForHkAndMo, SmpInitOptions smpInitOptions) {
        // Only used in the log line below; it is the first character of the literal and is not
        // passed on.
        char areaCodeForHkAndMo = "allArea".charAt(0);
        SmpLog.hi(TAG, "init." + smpInitOptions.toString() + " P:" + SmpConstants.PushModeForHkAndMo.getName(pushModeForHkAndMo) + " A:" + areaCodeForHkAndMo);
        InitOptionsHolder.getInstance().initialize(appId, pushModeForHkAndMo, smpInitOptions);
        // Resets this flag to false, so the flag's state from an earlier run does not carry into
        // the new init.
        DataManager.setUploadAlarmForInitCanceled(false);
        // Holder initialize must come before this dispatch, because the task's path reads the app
        // id and options back from the holder when it persists them.
        STaskDispatcher.dispatchOnThread(context, new STask(STask.CommonAction.INITIALIZE, null));
    }

    /**
     * Second init phase, reached through the INITIALIZE task. Steps run in a fixed order and
     * several return early: non-main processes stop after the options are saved, an unregistered
     * device only registers, and the force-activation feature only broadcasts; the upload and
     * retry steps run only once registration is complete.
     */
    public static void init(Context context) {
        TestModeChecker.checkModeAndEnableLog(context);

        InitOptionsHolder initOptionsHolder = InitOptionsHolder.getInstance();
        // Persists what the first phase stored in memory, so later reads through the holder with a
        // Context can find it; this runs even in secondary processes before the main-process
        // check.
        initOptionsHolder.saveInitDataToPref(context);
        // Undoes the flag that clearData sets, so a new init marks the data as live again.
        SharedMemoryVariableManager.getInstance(context).setDataCleared(false);

        PrefManager prefManager = PrefManager.getInstance(context);
        // printToken keeps the full token out of the log, showing only its last two characters and
        // its length.
        SmpLog.hi(TAG, "ptype:" + prefManager.getPushType() + ", token:" + printToken(prefManager.getPushToken()) + ", " + initOptionsHolder.toString());

        // (1) If not in the main process, there is no need to re-upload client data.
        if (!isMainProcess(context)) {
            SmpLog.i(TAG, "init but not on main process. do nothing.");
            return;
        }

        PushHelper pushHelper = PushHelper.getInstance();
        // The platform is prepared before the registration check, so both register and
        // validateAndSwitchPushPlatform below work on an initialized platform.
        pushHelper.initializePushPlatform(context);
        // (2) If registration is not complete yet, try push registration
        if (!PushHelper.isPushRegComplete(context)) {
            // Runs before the first registration attempt; a preference flag inside makes it a
            // one-time step even if init is repeated while registration is still pending.
            migratePpmtData(context);
            pushHelper.register(context);
            return;
        }

        // (2.5) SPP Force Activation feature specific operation
        if (DeviceInfoUtil.hasSppForceActivationFeature()) {
            // This path returns without switching platform, uploading, retrying marketing work or
            // sending acks.
            BroadcastUtil.broadcastSmpInitSuccessForSppForceActivationFeature(context);
            return;
        }

        // The finally block makes step (5) run even when a platform switch returns early or the
        // upload step throws; in the throwing case the exception still propagates afterwards, so
        // step (6) is skipped.
        try {
            // (3) Swap to new platform if necessary
            if (pushHelper.validateAndSwitchPushPlatform(context)) {
                // Returning here still runs the finally block, but skips the ack step below.
                return;
            }

            // (4) Upload Client Data if necessary
            uploadClientsForInit(context);
        } finally {
            // (5) If there are incompleted marketing/external feedback data, try send all again
            int nRealtimeMids = SharedMemoryVariableManager.getInstance(context).countRunningRealtimeMidsInFcmService();
            long numOfIncompletedMarketings = MarketingManager.numberOfIncompletedMarketings(context);
            // Retries only when some pending items are not already running: 3 pending with 2
            // running dispatches the task, while 2 pending with 2 running does nothing.
            if (numOfIncompletedMarketings > nRealtimeMids) {
                STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.HANDLE_INCOMP_MARKETING_REQUESTS, null));
            }
            if (FeedbackManager.getExternalFeedbackDataCount(context) > 0) {
                // Queued with the application context rather than the caller's context.
                STaskDispatcher.dispatchOnService(context.getApplicationContext(), new STask(STask.CommonAction.UPLOAD_EXTERNAL_FEEDBACK, null));
            }
        }

        // (6) Send Ack
        if (AckManager.hasAckDataToSend(context)) {
            AckManager.dispatchSendAckTask(context);
        }
    }

    /**
     * Chooses between an immediate first upload and a rate-limited alarm. Before the initial
     * upload is done it triggers the upload and returns without broadcasting here; otherwise it
     * schedules an alarm, repairs the stored times after a clock change, or just logs the wait,
     * and then broadcasts init success in all three cases.
     */
    private static void uploadClientsForInit(Context context) {
        PrefManager pref = PrefManager.getInstance(context);
        if (!DataManager.isInitialUploadDone(context)) {
            DataManager.triggerUploadClientsNow(context, true);
            return;
        } else {
            // Both this value and the last alarm time are absolute wall-clock millis, which is why
            // they are compared with now and subtracted from it below.
            long availableUploadPeriodTime = DataManager.getAvailableUploadPeriod(context);
            long lastUploadAlarmTime = pref.getLastSetUploadAlarmForInitTime();
            long now = System.currentTimeMillis();
            // An alarm is scheduled only when the upload period has started and the cooling time
            // since the last init alarm has passed.
            if (canSetUploadClientsAlarmForInit(availableUploadPeriodTime, lastUploadAlarmTime)) {
                DataManager.setUploadClientsAlarmForInit(context);
            } else if (now < pref.getLastUploadTryTime()) {           // device time is changed case
                SmpLog.w(TAG, "device time is changed. update last upload time");
                pref.setLastUploadTryTime(now);
                pref.setLastSetUploadAlarmForInitTime(now);
            } else {
                long untilUploadPeriodTime = availableUploadPeriodTime - now;
                long untilAlarmCoolingTime = lastUploadAlarmTime + Constants.UPLOAD_ALARM_FOR_INIT_COOLING_MILLIS - now;
                // The later of the two limits decides when the next upload can start. For example,
                // with the period opening in 10 minutes and cooling ending in 30, the log reports
                // 30 minutes; the division rounds down, so 90 seconds shows as 1.
                long untilNextUploadAvailable = Math.max(untilUploadPeriodTime, untilAlarmCoolingTime);
                SmpLog.i(TAG, "until upload period : " + untilUploadPeriodTime + ", until cooling time : " + untilAlarmCoolingTime);
                SmpLog.i(TAG, "next upload will be available after " + (untilNextUploadAvailable / Constants.MINMILLIS) + " minutes");
            }
        }
        BroadcastUtil.broadcastSmpInitSuccess(context, false);
    }

    /**
     * Both limits are inclusive: an upload is allowed when now equals either time. It reads its
     * own clock, so its now may differ slightly from the caller's.
     */
    private static boolean canSetUploadClientsAlarmForInit(long availableUploadPeriodTime, long lastUploadAlarmTime) {
        long now = System.currentTimeMillis();
        return (now >= availableUploadPeriodTime) && (now >= lastUploadAlarmTime + Constants.UPLOAD_ALARM_FOR_INIT_COOLING_MILLIS);
    }

    /**
     * Main process means a running process with this process's pid whose name equals the package
     * name; a secondary process with another name fails the name check. A null ActivityManager or
     * an empty process list also gives false, so init then stops after saving its options.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList != null && processInfoList.size() != 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                    int pid = processInfo.pid;
                    if (pid == android.os.Process.myPid() && context.getPackageName().equals(processInfo.processName)) { // check main process
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Synchronized on the class, so two inits cannot migrate at the same time. The flag is set
     * last, after both database and preference migration. If the database cannot be opened, its
     * part is skipped, but the preference part still runs and the flag is still set, so the step
     * is not repeated.
     */
    private static synchronized void migratePpmtData(Context context) {
        PrefManager pref = PrefManager.getInstance(context);
        if (!pref.isPpmtDataMigrated()) {
            DBHandler dbHandler = DBHandler.open(context);
            if (dbHandler != null) {
                dbHandler.migratePpmtData(context);
                dbHandler.close();
            }
            pref.migratePpmtData(context);
            pref.setPpmtDataMigrated();
        }
    }

    /**
     * Only queues the app-update task on the service path; the work happens there.
     */
    public static void appUpdated(Context context) {
        SmpLog.hi(TAG, "app updated");
        STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.HANDLE_APP_UPDATE_EVENT, null));
    }

    /**
     * Only queues the boot-completed task on the service path.
     */
    public static void bootCompleted(Context context) {
        SmpLog.hi(TAG, "boot completed");
        STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.HANDLE_BOOT_COMPLETED_EVENT, null));
    }
    
    /**
     * The event data travels in the bundle under "custom_feedback" while the message id rides on
     * the task itself, and both are handled later by the marketing task.
     */
    public static void feedback(Context context, String mid, String event_data) {
        SmpLog.hi(TAG, "add custom feedback - mid:" + mid);
        SmpLog.d(TAG, "event :" + event_data);
        Bundle bundle = new Bundle();
        bundle.putString("custom_feedback", event_data);
        STaskDispatcher.dispatchOnService(context, new SMarketingTask(STask.MarketingAction.CUSTOM_FEEDBACK, bundle, mid));
    }

    /**
     * Returns null until the initial client upload is marked done, even if a value already sits in
     * preferences.
     */
    public static String getSmpID(Context context) {
        PrefManager pref = PrefManager.getInstance(context);
        if (DataManager.isInitialUploadDone(context)) {
            return pref.getSmpID();
        }
        return null;
    }

    /**
     * Null is stored as an empty string, so clearing the id and passing null behave the same.
     * Nothing is written when the id is unchanged.
     */
    public static void setUserId(Context context, String userId) {
        SmpLog.hi(TAG, "set uid");
        SmpLog.d(TAG, "uid : " + userId);
        if (userId == null) {
            userId = "";
        }

        PrefManager pref = PrefManager.getInstance(context);

        if (!userId.equals(pref.getUID())) {
            pref.setUID(userId);

            InitOptionsHolder holder = InitOptionsHolder.getInstance();
            // In user-based mode a new user invalidates the cached opt-in. Zeroing the time also
            // matters: setOptInForUserBased always calls the server when the stored time is 0, so
            // the next setOptIn reaches the server even with updateOption set.
            if (holder.isUserBasedOptIn(context)) {
                pref.setOptIn(false);
                pref.setOptInTime(0L);
            }
        }
    }

    public static String getUserId(Context context) {
        return PrefManager.getInstance(context).getUID();
    }

    /**
     * Synchronized so concurrent opt-in changes cannot interleave their preference writes. Picks
     * user- or device-based handling from the holder, then only logs the outcome; the result is
     * returned unchanged.
     */
    public static synchronized SmpResult setOptIn(Context context, boolean optIn, int timeoutSec, boolean updateOption) {
        SmpLog.i(TAG, "set optin : " + optIn + ", updateOption:" + updateOption);

        SmpResult result;
        InitOptionsHolder holder = InitOptionsHolder.getInstance();

        if (holder.isUserBasedOptIn(context)) {
            result = setOptInForUserBased(context, optIn, timeoutSec, updateOption);
        } else {
            result = setOptInForDeviceBased(context, optIn, updateOption);
        }

        if (result.isSuccess()) {
            // Every success result built in this class carries a bundle with "optin_time", so this
            // read has data on the success path.
            long time = result.getResultData().getLong("optin_time");
            if (optIn) {
                SmpLog.hi(TAG, "opt-in success. optin_time : " + time);
            } else {
                SmpLog.hi(TAG, "opt-out success. optin_time : " + time);
            }
        } else {
            // Stays empty when a failure result has no data bundle, so the log line still prints.
            String errorCode = "";
            if (result.getResultData() != null) {
                errorCode = result.getResultData().getString("error_code");
            }
            if (optIn) {
                SmpLog.he(TAG, "opt-in fail - " + errorCode);
            } else {
                SmpLog.he(TAG, "opt-out fail - " + errorCode);
            }
        }
        return result;
    }

    /**
     * Checks preconditions first and returns their error result. It calls the server unless
     * updateOption is set and the cache already holds the same value with a nonzero time. For
     * example, a cached true with time 1000 and a request for true with updateOption returns true
     * and 1000 without a request.
     */
    private static SmpResult setOptInForUserBased(Context context, boolean optIn, int timeoutSec, boolean updateOption) {
        PrefManager pref = PrefManager.getInstance(context);
        String appId = InitOptionsHolder.getInstance().getAppId(context);
        String userId = pref.getUID();

        SmpResult failResult = checkOptInFailCase(appId, userId);
        if (failResult != null) {
            return failResult;
        }

        // Any of three cases forces a request: updateOption is off, the requested value differs
        // from the cache, or no opt-in time has been stored yet.
        if (!updateOption || pref.getOptIn() != optIn || pref.getOptInTime() == 0L) {
            return requestSetUserOptIn(context, appId, userId, optIn, timeoutSec);
        } else { // updateOption == true && pref(curOptIn == optIn && curOptInTime != 0L)
            Bundle bundle = new Bundle();
            bundle.putBoolean("optin", optIn);
            bundle.putLong("optin_time", pref.getOptInTime());
            return new SmpResult(true, bundle);
        }
    }

    /**
     * Never calls the network. It returns the cached value when updateOption is set and nothing
     * would change, and otherwise stamps the change with the device clock and stores both values.
     */
    private static SmpResult setOptInForDeviceBased(Context context, boolean optIn, boolean updateOption) {
        PrefManager pref = PrefManager.getInstance(context);
        if (updateOption && pref.getOptIn() == optIn && pref.getOptInTime() != 0L) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("optin", optIn);
            bundle.putLong("optin_time", pref.getOptInTime());
            return new SmpResult(true, bundle);
        }

        long optInTime = System.currentTimeMillis();
        pref.setOptIn(optIn);
        pref.setOptInTime(optInTime);

        Bundle bundle = new Bundle();
        bundle.putBoolean("optin", optIn);
        bundle.putLong("optin_time", optInTime);
        return new SmpResult(true, bundle);
    }

    /**
     * In user-based mode this performs a blocking server read, so it fails with SMP_0203 on the
     * main thread. In device-based mode it only reads preferences, and a never-set state is
     * returned as a success with whatever defaults PrefManager gives.
     */
    public static SmpResult getOptIn(Context context, int timeoutSec) {
        InitOptionsHolder holder = InitOptionsHolder.getInstance();
        PrefManager pref = PrefManager.getInstance(context);
        if (holder.isUserBasedOptIn(context)) {
            String appId = holder.getAppId(context);
            String userId = pref.getUID();

            SmpResult failResult = checkOptInFailCase(appId, userId);
            if (failResult != null) {
                return failResult;
            }

            return requestGetUserOptIn(context, appId, userId, timeoutSec);
        } else {
            Bundle bundle = new Bundle();
            boolean optIn = pref.getOptIn();
            bundle.putBoolean("optin", optIn);
            bundle.putLong("optin_time", pref.getOptInTime());

            SmpLog.i(TAG, "current optin : " + optIn);
            return new SmpResult(true, bundle);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: missing app id, then missing user
     * id, then main thread. Null means every precondition holds.
     */
    private static SmpResult checkOptInFailCase(String appId, String userId) {
        if (TextUtils.isEmpty(appId)) {
            Bundle errBundle = new Bundle();
            errBundle.putString("error_code", "SMP_0201");
            errBundle.putString("error_message", "Appid is not set. Should request after Smp.init is called");
            return new SmpResult(false, errBundle);
        }

        if (TextUtils.isEmpty(userId)) {
            Bundle errBundle = new Bundle();
            errBundle.putString("error_code", "SMP_0202");
            errBundle.putString("error_message", "Userid is not set. Should request after Smp.setUserId is called");
            return new SmpResult(false, errBundle);
        }

        // Compares loopers to reject calls on the main thread, because the requests that follow
        // block on the network.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Bundle errBundle = new Bundle();
            errBundle.putString("error_code", "SMP_0203");
            errBundle.putString("error_message", "Network on main thread error. Should request in worker thread");
            return new SmpResult(false, errBundle);
        }

        return null;
    }

    /**
     * The server, not the device clock, supplies the opt-in time from "optinsts". Preferences are
     * updated only after the response parses, so a failed request or a bad body leaves the cached
     * state unchanged.
     */
    private static SmpResult requestSetUserOptIn(Context context, String appId, String userId, boolean optIn, int timeoutSec) {
        NetworkResult networkResult = NetworkManager.request(context, new SetUserOptInRequest(appId, userId, optIn), timeoutSec);

        if (!networkResult.isSuccess()) {
            return NetworkErrorCodeParser.parseErrorToSmpResult(networkResult.getResponseCode(), networkResult.getResponseMsg());
        }

        try {
            JSONObject jsonObject = new JSONObject(networkResult.getResponseMsg());
            long optInTime = jsonObject.getLong("optinsts");

            PrefManager pref = PrefManager.getInstance(context);
            pref.setOptIn(optIn);
            pref.setOptInTime(optInTime);

            Bundle bundle = new Bundle();
            bundle.putBoolean("optin", optIn);
            bundle.putLong("optin_time", optInTime);
            return new SmpResult(true, bundle);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("error_code", "SMP_0502");
            bundle.putString("error_message", "Invalid server response");
            return new SmpResult(false, bundle);
        }
    }

    /**
     * Sends a blocking read of the user's opt-in. A parsed response updates the cache only when
     * its time is positive; otherwise the cached values are returned as the result.
     */
    private static SmpResult requestGetUserOptIn(Context context, String appId, String userId, int timeoutSec) {
        NetworkResult networkResult = NetworkManager.request(context, new GetUserOptInRequest(appId, userId), timeoutSec);

        if (!networkResult.isSuccess()) {
            return NetworkErrorCodeParser.parseErrorToSmpResult(networkResult.getResponseCode(), networkResult.getResponseMsg());
        } else {
            Bundle bundle = new Bundle();

            try {
                JSONObject jsonObject = new JSONObject(networkResult.getResponseMsg());
                boolean optIn = jsonObject.getBoolean("optin");
                long optInTime = jsonObject.getLong("optinsts");

                PrefManager pref = PrefManager.getInstance(context);
                // A zero or negative server time is treated as no recorded state, so the locally
                // cached opt-in and time are returned and preferences are not overwritten.
                if (optInTime <= 0L) {
                    optIn = pref.getOptIn();
                    optInTime = pref.getOptInTime();
                } else {
                    pref.setOptIn(optIn);
                    pref.setOptInTime(optInTime);
                }

                bundle.putBoolean("optin", optIn);
                bundle.putLong("optin_time", optInTime);

                SmpLog.i(TAG, "current optin : " + optIn);
                return new SmpResult(true, bundle);
            } catch (Exception e) {
                bundle.putString("error_code", "SMP_0502");
                bundle.putString("error_message", "Invalid server response");
                return new SmpResult(false, bundle);
            }
        }
    }

    /**
     * Masks a token for logs: "abcdef" becomes "...ef (6)", a one-character token gives "invalid",
     * and null or empty gives "null".
     */
    private static String printToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return "null";
        }

        int length = token.length();

        if (length < 2) {
            return "invalid";
        }
        return "..." + token.substring(length - 2, length) + " (" + length + ")";
    }

    public static String getPushToken(Context context) {
        String pushToken = PrefManager.getInstance(context).getPushToken();
        SmpLog.hi(TAG, "get token : " + printToken(pushToken));
        return pushToken;
    }

    public static String getPushType(Context context) {
        String pushType = PrefManager.getInstance(context).getPushType();
        SmpLog.hi(TAG, "get push type : " + pushType);
        return pushType;
    }

    /**
     * The cleared flag is raised before the request, so other code sees the cleared state while it
     * runs. It is lowered again only on failure; after a success it stays set until init(Context)
     * resets it.
     */
    public static SmpResult clearData(Context context, int timeout) {
        SmpLog.hi(TAG, "clear data. timeout:" + timeout);

        SharedMemoryVariableManager.getInstance(context).setDataCleared(true);

        SmpResult result = clearSmpData(context, timeout);
        if (result.isSuccess()) {
            SmpLog.hi(TAG, "clear data success");
        } else {
            SharedMemoryVariableManager.getInstance(context).setDataCleared(false);

            String errorCode = "";
            String errorMessage = "";

            if (result.getResultData() != null) {
                errorCode = result.getResultData().getString("error_code");
                errorMessage = result.getResultData().getString("error_message");
            }

            SmpLog.he(TAG, "clear data fail - " + errorCode);
            SmpLog.e(TAG, "error msg - " + errorMessage);
        }
        return result;
    }

    /**
     * Validates before clearing. The app id and worker thread are always required; user-based mode
     * also needs a user id, while device-based mode with no smp id yet only clears local device
     * data instead of failing.
     */
    private static SmpResult clearSmpData(Context context, int timeout) {
        InitOptionsHolder initOptionsHolder = InitOptionsHolder.getInstance();
        PrefManager pref = PrefManager.getInstance(context);
        String appId = InitOptionsHolder.getInstance().getAppId(context);
        // Passed through to DataManager unchanged; this method does not use it otherwise.
        String deviceNickname = TestModeChecker.getDeviceNickname();

        if (TextUtils.isEmpty(appId)) {
            Bundle errBundle = new Bundle();
            errBundle.putString("error_code", "SMP_0201");
            errBundle.putString("error_message", "Appid is not set. Should request after Smp.init is called");
            return new SmpResult(false, errBundle);
        }

        // Same main-thread guard as the opt-in calls, since DataManager.clearSmpData is given a
        // timeout and may block.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Bundle errBundle = new Bundle();
            errBundle.putString("error_code", "SMP_0203");
            errBundle.putString("error_message", "Network on main thread error. Should request in worker thread");
            return new SmpResult(false, errBundle);
        }

        boolean userBasedOptIn = initOptionsHolder.isUserBasedOptIn(context);

        String smpId = pref.getSmpID();
        String userId = pref.getUID();
        boolean clearDeviceOnly = false;
        if (userBasedOptIn) {
            if (TextUtils.isEmpty(userId)) {
                Bundle errBundle = new Bundle();
                errBundle.putString("error_code", "SMP_0202");
                errBundle.putString("error_message", "Userid is not set. Should request after Smp.setUserId is called");
                return new SmpResult(false, errBundle);
            }
        } else {
            if (TextUtils.isEmpty(smpId)) {
                SmpLog.hi(TAG, "SmpId is not generated yet. clear device data only");
                clearDeviceOnly = true;
            }
        }

        return DataManager.clearSmpData(context, appId, smpId, userId, userBasedOptIn, timeout, clearDeviceOnly, deviceNickname);
    }


    /**
     * The listener setters and removers below only forward to the ListenerManager singleton.
     */
    public static void setSmpPushResultListener(SmpListeners.SmpPushResultListener smpPushResultListener) {
        SmpLog.hi(TAG, "set push result listener");
        ListenerManager.getInstance().setSmpPushResultListener(smpPushResultListener);
    }

    public static void removeSmpPushResultListener() {
        SmpLog.hi(TAG, "remove push result listener");
        ListenerManager.getInstance().removeSmpPushResultListener();
    }

    public static void setSmpInitResultListener(SmpListeners.SmpInitResultListener smpInitResultListener) {
        SmpLog.hi(TAG, "set init result listener");
        ListenerManager.getInstance().setSmpInitResultListener(smpInitResultListener);
    }

    public static void removeSmpInitResultListener() {
        SmpLog.hi(TAG, "remove init result listener");
        ListenerManager.getInstance().removeSmpInitResultListener();
    }

    /**
     * In-memory logging switches at once on the caller's thread; the preference write runs on a
     * new thread so the caller does not wait for it. With a null context only the in-memory switch
     * happens.
     */
    public static void setDebug(final Context context, final boolean debug) {
        SmpLog.enableLog(debug);

        if (context != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PrefManager.getInstance(context).setLogEnabled(debug);
                }
            }).start();
        }
    }

    /**
     * Stores the URI's string form; getSound turns it back into a Uri, and an empty stored string
     * comes back as null.
     */
    public static void setSound(Context context, Uri uri) {
        String uriStr = uri.toString();

        PrefManager.getInstance(context).setSoundUriString(uriStr);
    }

    public static Uri getSound(Context context) {
        String uriStr = PrefManager.getInstance(context).getSoundUriString();
        return TextUtils.isEmpty(uriStr) ? null : Uri.parse(uriStr);
    }

    public static void setSoundEnabled(Context context, boolean status) {
        PrefManager.getInstance(context).setSoundEnabled(status);
    }

    public static boolean getSoundEnabled(Context context) {
        return PrefManager.getInstance(context).getSoundEnabled();
    }

    /**
     * The notification settings from here to getNotifGroup read and write PrefManager directly,
     * with no checks of their own.
     */
    public static void setVibratePattern(Context context, long pattern[]) {
        PrefManager.getInstance(context).setVibratePattern(pattern);
    }

    public static long[] getVibratePattern(Context context) {
        return PrefManager.getInstance(context).getVibratePattern();
    }

    public static void setVibrateEnabled(Context context, boolean status) {
        PrefManager.getInstance(context).setVibrateEnabled(status);
    }

    public static boolean getVibrateEnabled(Context context) {
        return PrefManager.getInstance(context).getVibrateEnabled();
    }

    public static void setNotifColor(Context context, int color) {
        PrefManager.getInstance(context).setNotiColor(color);
    }

    public static int getNotifColor(Context context) {
        return PrefManager.getInstance(context).getNotiColor();
    }

    /**
     * Does nothing below API 26, where notification channels do not exist. Entries are handled in
     * map order and the first missing channel throws, so entries before it stay saved. A channel
     * replacing the built-in default for its type takes the delete-and-redisplay path.
     */
    public static void setNotifChannel(Context context, Map<SmpConfiguration.ChannelInfo.Type, String> channelIdMap) throws SmpException.IllegalStateException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        PrefManager prefManager = PrefManager.getInstance(context.getApplicationContext());

        for (Map.Entry<SmpConfiguration.ChannelInfo.Type, String> entry : channelIdMap.entrySet()) {
            String newChannelId = entry.getValue();
            if (notificationManager.getNotificationChannel(newChannelId) == null) {
                SmpLog.e(TAG, "channel - " + newChannelId + " is not created");
                throw new SmpException.IllegalStateException("Channel - " + newChannelId + " is not created. Channel must be created before setNotifChannel()");
            }

            SmpConfiguration.ChannelInfo.Type channelType = entry.getKey();
            // Preference slots are keyed by enum ordinal plus one, so the first constant uses slot
            // 1; getNotifChannelId and the replace path use the same mapping.
            int id = channelType.ordinal() + 1;
            String prevChannelId = prefManager.getNotiChannelId(id);

            // A plain save happens for a null id, an unchanged id, or a previous id that is not
            // the built-in default. Only a move away from the default deletes a channel, for
            // example a Notice type whose stored id is "ppmt_notice_cid" moving to a new id.
            if (newChannelId == null || newChannelId.equals(prevChannelId) || !isDefaultChannel(channelType, prevChannelId)) {
                prefManager.setNotiChannelId(id, newChannelId);
            } else { // Handle changing of notification channels (changed from default channel)
                removeDefaultChannelAndReplace(context, channelType, prevChannelId, newChannelId);
            }
        }
    }

    /**
     * The order matters: visible notifications are collected before the old channel is deleted,
     * since deleting it removes them from the shade; the new id is saved before redisplay so they
     * are posted on the new channel.
     */
    private static void removeDefaultChannelAndReplace(Context context, SmpConfiguration.ChannelInfo.Type channelType, String prevChannelId, String newChannelId) {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        PrefManager prefManager = PrefManager.getInstance(context.getApplicationContext());

        // load visible notifications
        boolean isNotice = SmpConfiguration.ChannelInfo.Type.Notice.equals(channelType);
        ArrayList<Marketing> visibleMarketings = MarketingManager.getVisibleNotifications(context, isNotice);

        // change channel
        notificationManager.deleteNotificationChannel(prevChannelId);
        prefManager.setNotiChannelId(channelType.ordinal() + 1, newChannelId);

        // redisplay
        MarketingManager.redisplayMarketing(context, visibleMarketings);

        SmpLog.i(TAG, "default channel has been deleted : redisplay notifications");
    }

    /**
     * A channel counts as default only when the id matches the built-in id for that same type; the
     * Marketing id under the Notice type does not count.
     */
    private static boolean isDefaultChannel(SmpConfiguration.ChannelInfo.Type channelType, String channelId) {
        return (SmpConfiguration.ChannelInfo.Type.Notice.equals(channelType) && "ppmt_notice_cid".equals(channelId)) ||
                (SmpConfiguration.ChannelInfo.Type.Marketing.equals(channelType) && "ppmt_marketing_cid".equals(channelId));
    }

    public static String getNotifChannelId(Context context, SmpConfiguration.ChannelInfo.Type channelType) {
        return PrefManager.getInstance(context).getNotiChannelId(channelType.ordinal() + 1);
    }

    public static void setNotifGroup(Context context, String group) {
        PrefManager.getInstance(context).setNotiGroup(group);
    }

    public static String getNotifGroup(Context context) {
        return PrefManager.getInstance(context).getNotiGroup();
    }

    // AsyncMethod
    public static void getSmpId(final Context context, final SmpCallback.Success<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getSmpID(context));
                }
            }
        }).start();
    }

    /**
     * Unlike the getters, the write happens even when the callback is null.
     */
    public static void setUserId(final Context context, final String userId, final SmpCallback.Success<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setUserId(context, userId);

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }).start();
    }

    public static void getUserId(final Context context, final SmpCallback.Success<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getUserId(context));
                }
            }
        }).start();
    }

    public static void getPushToken(final Context context, final SmpCallback.Success<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getPushToken(context));
                }
            }
        }).start();
    }

    public static void getPushType(final Context context, final SmpCallback.Success<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getPushType(context));
                }
            }
        }).start();
    }

    public static void setSound(final Context context, final Uri sound, final SmpCallback.Success<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setSound(context, sound);

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }).start();
    }

    public static void getSound(final Context context, final SmpCallback.Success<Uri> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getSound(context));
                }
            }
        }).start();
    }

    public static void setSoundEnabled(final Context context, final boolean status, final SmpCallback.Success<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setSoundEnabled(context, status);

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }).start();
    }

    public static void getSoundEnabled(final Context context, final SmpCallback.Success<Boolean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getSoundEnabled(context));
                }
            }
        }).start();
    }

    public static void setVibratePattern(final Context context, final long pattern[], final SmpCallback.Success<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setVibratePattern(context, pattern);

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }).start();
    }

    /**
     * Boxes the primitive array for the callback; a null or empty stored pattern is passed to the
     * callback as null rather than an empty array.
     */
    public static void getVibratePattern(final Context context, final SmpCallback.Success<Long[]> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    long[] lp = getVibratePattern(context);

                    Long[] ret = null;

                    if (lp != null && lp.length > 0) {
                        ret = new Long[lp.length];
                        for (int i = 0; i < lp.length; i++) {
                            ret[i] = Long.valueOf(lp[i]);
                        }
                    }

                    callback.onSuccess(ret);
                }
            }
        }).start();
    }

    public static void setVibrateEnabled(final Context context, final boolean status, final SmpCallback.Success<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setVibrateEnabled(context, status);

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }).start();
    }

    public static void getVibrateEnabled(final Context context, final SmpCallback.Success<Boolean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getVibrateEnabled(context));
                }
            }
        }).start();
    }

    public static void setNotifColor(final Context context, final int notiColor, final SmpCallback.Success<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setNotifColor(context, notiColor);

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }).start();
    }

    public static void getNotifColor(final Context context, final SmpCallback.Success<Integer> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getNotifColor(context));
                }
            }
        }).start();
    }

    /**
     * Only the missing-channel exception is routed to errorCallback; any other exception ends the
     * thread without either callback.
     */
    public static void setNotifChannel(final Context context, final Map<SmpConfiguration.ChannelInfo.Type, String> channelIdMap,
                                       final SmpCallback.Success<Void> successCallback, final SmpCallback.Error errorCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    setNotifChannel(context, channelIdMap);

                    if (successCallback != null) {
                        successCallback.onSuccess(null);
                    }
                } catch (SmpException.IllegalStateException e) {
                    if (errorCallback != null) {
                        errorCallback.onError(e.getMessage());
                    }
                }
            }
        }).start();
    }

    public static void getNotifChannelId(final Context context, final SmpConfiguration.ChannelInfo.Type channelType, final SmpCallback.Success<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getNotifChannelId(context, channelType));
                }
            }
        }).start();
    }

    public static void setNotifGroup(final Context context, final String notiGroup, final SmpCallback.Success<Void> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setNotifGroup(context, notiGroup);

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        }).start();
    }

    public static void getNotifGroup(final Context context, final SmpCallback.Success<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(getNotifGroup(context));
                }
            }
        }).start();
    }

    /**
     * The referrer methods below only forward to DataManager, which reports storage failures as
     * SmpException.DBException.
     */
    public static void setAppReferrer(Context context, String key, String value) throws SmpException.DBException {
        DataManager.setAppReferrerData(context, key, value);
    }

    public static void setAppReferrer(Context context, Map<String, String> referrerMap) throws SmpException.DBException {
        DataManager.setAppReferrerData(context, referrerMap);
    }

    public static String getAppReferrer(Context context, String key) throws SmpException.DBException {
        return DataManager.getAppReferrerData(context, key);
    }

    public static Set<String> getAppReferrerKeySet(Context context) throws SmpException.DBException {
        return DataManager.getAppReferrerKeySet(context);
    }

    public static void clearAppReferrer(Context context, String key) throws SmpException.DBException {
        DataManager.clearAppReferrerData(context, key);
    }

    public static void clearAllAppReferrer(Context context) throws SmpException.DBException {
        DataManager.clearAllAppReferrerData(context);
    }

    /**
     * The filter methods below mirror the referrer ones with a separate set of DataManager calls
     * and throw the same exception.
     */
    public static void setAppFilter(Context context, String key, String value) throws SmpException.DBException {
        DataManager.setAppFilterData(context, key, value);
    }

    public static void setAppFilter(Context context, Map<String, String> filterMap) throws SmpException.DBException {
        DataManager.setAppFilterData(context, filterMap);
    }

    public static String getAppFilter(Context context, String key) throws SmpException.DBException {
        return DataManager.getAppFilterData(context, key);
    }

    public static Set<String> getAppFilterKeySet(Context context) throws SmpException.DBException {
        return DataManager.getAppFilterKeySet(context);
    }

    public static void clearAppFilter(Context context, String key) throws SmpException.DBException {
        DataManager.clearAppFilterData(context, key);
    }

    public static void clearAllAppFilter(Context context) throws SmpException.DBException {
        DataManager.clearAllAppFilterData(context);
    }

    /**
     * Referrer data in a URI comes from the "smpReferrer" query parameter and is parsed with plain
     * "=" and "|" delimiters.
     */
    private static Map<String, String> getParsedReferrerMap(Uri uri) {
        if (uri == null) {
            return null;
        }
        return parseReferrer(uri.getQueryParameter("smpReferrer"), false);
    }

    /**
     * Referrer data in extras is parsed with percent-encoded delimiters, so "a%3D1%7Cb%3D2" yields
     * the pairs a=1 and b=2.
     */
    private static Map<String, String> getParsedReferrerMap(Bundle extras) {
        if (extras == null) {
            return null;
        }
        String referrer = extras.getString("smpReferrer");
        return parseReferrer(referrer, true);
    }

    /**
     * Retrieves the referrer data in Map form.
     *
     * @param intent The intent from getIntent()
     *
     * @return Map of referrer data. If there is no referrer data, returns null.
     */
    public static Map<String, String> getParsedReferrerMap(Intent intent) {
        // The data URI is tried before the extras, and the extras are read only when the URI gives
        // null. Because parseReferrer returns an empty map, not null, when no pair is valid, an
        // unusable URI value still stops the fallback.
        Uri uri = intent.getData();
        Map<String, String> map = getParsedReferrerMap(uri);
        if (map != null) {
            return map;
        }

        Bundle extras = intent.getExtras();
        map = getParsedReferrerMap(extras);
        if (map != null) {
            return map;
        }

        return null;
    }

    /**
     * Splits on pipes, then on equals signs, keeping the first two parts: "a=1|b=2" gives {a=1,
     * b=2}, and "a=1=2" keeps "1". An empty or null string gives null, while a string with no
     * valid pair gives an empty map.
     */
    private static Map<String, String> parseReferrer(String referrer, boolean encode) {
        if (TextUtils.isEmpty(referrer)) {
            SmpLog.w(TAG, "empty referrer data");
            return null;
        }

        String CHAR_EQUAL = getDelimiter("=", encode);
        String CHAR_PIPE = getDelimiter("|", encode);

        Map<String, String> referrerMap = new HashMap<>();
        // String.split treats its argument as a regular expression, which is why getDelimiter
        // escapes the raw delimiters.
        String[] links = referrer.split(CHAR_PIPE);
        for (int i = 0; i < links.length; i++) {
            String[] keyAndValue = links[i].split(CHAR_EQUAL);
            // Each pair must contain the "=" delimiter with a non-empty value after it. An entry
            // like "a" or "a=" leaves the array with length 1 and is skipped. A
            // duplicate key keeps its last value.
            if (keyAndValue.length < 2) {
                continue;
            }
            referrerMap.put(keyAndValue[0], keyAndValue[1]);
        }

        return referrerMap;
    }

    /**
     * In the raw form a backslash is added because "|" alone is regex alternation and would split
     * between every character; "=" is escaped the same way without effect. The encoded forms are
     * "%3D" and "%7C", which have no special regex meaning.
     */
    private static String getDelimiter(String delimiter, boolean encode) {
        return encode ? Uri.encode(delimiter) : "\\" + delimiter;
    }
}
