/*
 * Implements the SDK's public operations as static methods. Initialization has two stages. `init`
 * with an app id stores the id and options in the `GlobalData` singleton and queues an INITIALIZE
 * task. `init(context)` then picks push registration, a first client upload, or routine upkeep,
 * depending on stored progress. Opt-in state is kept only in `PrefManager` in device-based mode,
 * or synced with the server in user-based mode, and returned as an `SmpResult` whose Bundle holds
 * either "optin"/"optin_time" or "error_code"/"error_message". Notification settings go through
 * `PrefManager`, with a blocking form and a callback form that runs on a new thread. App filter
 * writes go through dispatched tasks, while reads open the `DBHandler` directly.
 */
package com.samsung.android.sdk.smp.common;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.samsung.android.sdk.smp.SmpCallback;
import com.samsung.android.sdk.smp.SmpConfiguration;
import com.samsung.android.sdk.smp.SmpInitOptions;
import com.samsung.android.sdk.smp.SmpResult;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.marketing.MarketingManager;
import com.samsung.android.sdk.smp.network.NetworkManager;
import com.samsung.android.sdk.smp.network.NetworkResult;
import com.samsung.android.sdk.smp.network.request.GetUserOptInRequest;
import com.samsung.android.sdk.smp.network.request.SetUserOptInRequest;
import com.samsung.android.sdk.smp.push.PushHelper;
import com.samsung.android.sdk.smp.storage.DBHandler;
import com.samsung.android.sdk.smp.storage.PrefManager;
import com.samsung.android.sdk.smp.task.SMarketingTask;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Has no instance state; each method builds a fresh `PrefManager` or `DBHandler` from the given
 * Context, so stored values are shared only through those stores and the `GlobalData` singleton.
 */
public class SmpInterfaceImpl {
    private static final String TAG = SmpInterfaceImpl.class.getSimpleName();

    //========================================================================================
    // Smp init
    //========================================================================================

    public static void init(@NonNull Context context, @NonNull String appId, @NonNull SmpInitOptions options) {
        // save appid before worker thread starts
        GlobalData globalData = GlobalData.getInstance();
        // `GlobalData` is a process-wide singleton, so the app id stored here is what `getAppId`
        // later returns to the opt-in checks that report SMP_0201 when it is empty.
        globalData.setAppId(appId);
        // init smplog
        SmpLog.init(context);

        SmpLog.h(TAG, "init");
        // save init options before worker thread starts
        GlobalData.getInstance().setInitOptions(options);
        // Runs on the caller's thread, so whatever `DataManager` sets up exists before the
        // INITIALIZE task is dispatched below.
        DataManager.initialize();
        // work on a worker thread
        STaskDispatcher.dispatchOnThread(context, new STask(STask.CommonAction.INITIALIZE, null));
    }

    /**
     * Second stage of initialization, running on the caller's thread. Exactly one branch runs. If
     * push registration is incomplete, it migrates old data and registers. If registration is done
     * but the first client upload is not, it uploads now. Otherwise it refreshes the FCM token,
     * may schedule the periodic upload alarm, and resubmits unfinished marketing requests.
     */
    public static void init(@NonNull Context context) {
        // in multiprocess mode, initialization should be done on main process
        GlobalData globalData = GlobalData.getInstance();
        // `isMainProcess` also returns false when the process list can't be read, so in
        // multiprocess mode that case skips initialization too.
        if(globalData.isMultiprocessMode() && !isMainProcess(context)) {
            SmpLog.d(TAG, "init but not on main process. do nothing.");
            return;
        }

        // work on main process
        PrefManager prefManager = new PrefManager(context);

        // store appid and init options
        globalData.saveInitDataToPref(context);

        // Logging is on if either debug mode is set or `setDebug` earlier persisted the log flag
        // with a non-null context.
        SmpLog.enableLog(globalData.isDebugMode() || prefManager.getLogEnabled());

        if(!PushHelper.isPushRegComplete(context)) {
            // Migration comes before registration so the old data is in place first;
            // `migratePpmtData` checks a stored flag, so calling it on every init before
            // registration completes repeats nothing.
            migratePpmtData(context);
            PushHelper.register(context);
        } else if(!DataManager.isFirstUploadDone(context)) {
            DataManager.triggerUploadClientsNow(context);
        } else {
            PushHelper.updateFcmToken(context);

            // set automatic upload client alarm
            long lastUploadTryTime = prefManager.getLastUploadTryTime();
            // `getUploadDelay()` is in minutes and is scaled to milliseconds; the L suffix keeps
            // the product in long arithmetic. Example: last try at 1,000,000 ms and a delay of 60
            // minutes gives 1,000,000 + 3,600,000 = 4,600,000, so an alarm is set once the clock
            // reaches that value.
            if(System.currentTimeMillis() >= lastUploadTryTime + prefManager.getUploadDelay() * 60000L) {
                // The alarm is skipped entirely in power save mode; a later init with power save
                // off will set it, since the time condition still holds.
                if(!DeviceInfo.isPowerSaveMode(context)) // do not set alarm on power save mode
                    DataManager.setUploadClientsAlarmForInit(context);
            } else if(System.currentTimeMillis() < lastUploadTryTime) {
                // The clock now reads earlier than the stored try time, so it was moved back.
                // Without this reset, the window check above would wait until the clock passed the
                // old stamp plus the delay. Example: stored 10,000 and now 5,000 resets the stamp
                // to 5,000.
                SmpLog.w(TAG, "device time is changed. update last upload time");
                prefManager.setLastUploadTryTime(System.currentTimeMillis());
            }

            // handle incomplete marketing requests if there are any
            if(MarketingManager.numberOfIncompletedMarketings(context) > 0) {
                // Runs only when at least one incomplete marketing exists, so an empty queue
                // dispatches nothing.
                STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.HANDLE_INCOMP_MARKETING_REQUESTS, null));
            }
        }
    }

    /**
     * Counts as the main process only when an entry matches this process's pid and its process
     * name equals the package name. Returns false if `ActivityManager` is null or the list is null
     * or empty.
     */
    @SuppressWarnings("deprecation")
    private static boolean isMainProcess(@NonNull Context context) {
        ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null && processInfos.size() != 0) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (processInfo.pid == android.os.Process.myPid() && context.getPackageName().equals(processInfo.processName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * `synchronized` on the class keeps two concurrent callers from migrating at the same time.
     * The migrated flag is written only after both the database and preference steps have run, so
     * a second call sees the flag and does nothing.
     */
    private static synchronized void migratePpmtData(@NonNull Context context) {
        PrefManager prefManager = new PrefManager(context);
        if(!prefManager.isPpmtDataMigrated()) {
            DBHandler dbHandler = DBHandler.open(context);
            if(dbHandler != null) {
                dbHandler.migratePpmtData(context);
                dbHandler.close();
            }
            prefManager.migratePpmtData(context);

            prefManager.setPpmtDataMigrated();
        }
    }

    //========================================================================================
    // broadcasting operation
    //========================================================================================

    public static void appUpdated(@NonNull Context context) {
        SmpLog.d(TAG, "app updated");
        // Handling of the app update is left to the task dispatched on the service.
        STaskDispatcher.dispatchOnService(context, new STask(STask.CommonAction.HANDLE_APP_UPDATE_EVENT, null));
    }

    public static void bootCompleted(@NonNull Context context){
        SmpLog.d(TAG, "boot completed");
        // Stored marketings are redisplayed on every boot. The client upload is triggered only
        // after the first upload is done, because before that `init(context)` owns the first
        // upload.
        MarketingManager.redisplayMarketing(context);
        if(DataManager.isFirstUploadDone(context)) {
            DataManager.triggerUploadClients(context);
        }
    }

    //========================================================================================
    // feedback operation
    //========================================================================================

    // @param marketingId marketing unique id
    // @param feedback custom feedback
    public static void feedback(@NonNull Context context, @NonNull String marketingId, @NonNull String feedback) {
        SmpLog.d(TAG, marketingId, "custom feedback. " + feedback);
        Bundle feedbackData = new Bundle();
        // The feedback text travels to the task under the "custom_feedback" key, with the
        // marketing id carried by the `SMarketingTask` itself.
        feedbackData.putString("custom_feedback", feedback);
        STaskDispatcher.dispatchOnService(context, new SMarketingTask(STask.MarketingAction.CUSTOM_FEEDBACK, feedbackData, marketingId));
    }

    //========================================================================================
    // optin/optout and userid operation
    //========================================================================================

    @Nullable
    public static String getSmpID(@NonNull Context context) {
        PrefManager prefManager = new PrefManager(context);
        // Returns null until the first upload has completed, even if a value is already stored in
        // preferences.
        if(DataManager.isFirstUploadDone(context))
            return prefManager.getSmpID();
        else
            return null;
    }

    /**
     * Returns the Firebase Task unchanged, so the caller attaches its own completion listeners;
     * the topic string is not checked here.
     */
    public static Task<Void> subscribeToFcmTopic(String topic){
        return FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static Task<Void> unsubscribeToFcmTopic(String topic){
        return FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    // @param uid user's unique id. may be null to clear it
    public static void setUserId(@NonNull Context context, @Nullable String uid) {
        SmpLog.d(TAG, "set uid");

        // A null id is stored as "", so clearing and setting share the same comparison and storage
        // path.
        if(uid == null)
            uid = "";
        PrefManager userIdPref = new PrefManager(context);
        // Returning early for an unchanged id matters: without it, user-based mode would reset a
        // confirmed opt-in below.
        if(uid.equals(userIdPref.getUID())) // if same uid with current, do nothing
            return;
        userIdPref.setUID(uid);

        if(GlobalData.getInstance().isUserBasedOptIn(context)) {
            // An opt-in time of 0 marks the state as unconfirmed. The cached shortcut in
            // `setOptInForUserBased` needs a non-zero time, so the next `setOptIn` for the new
            // user always goes to the server, even when asking for false.
            userIdPref.setOptIn(false); // default status for uid set is opt out
            userIdPref.setOptInTime(0);
        }
    }

    public static String getUserId(@NonNull Context context) {
        return new PrefManager(context).getUID();
    }

    /**
     * `synchronized` serializes opt-in changes from several threads, so read-compare-write on the
     * stored state doesn't interleave. It delegates by opt-in mode and only logs the outcome; the
     * result is returned unchanged.
     */
    public static synchronized SmpResult setOptIn(@NonNull Context context, boolean optin, int connTimeoutForServerCallInMilli) {
        SmpLog.d(TAG, "set optin : " + optin);

        SmpResult resultObj;
        if(GlobalData.getInstance().isUserBasedOptIn(context))
            resultObj = setOptInForUserBased(context, optin, connTimeoutForServerCallInMilli);
        else
            resultObj = setOptInForDeviceBased(context, optin, connTimeoutForServerCallInMilli);

        if(resultObj.isSuccess()) {
            if(optin) {
                SmpLog.h(TAG, "opt-in success");
            } else {
                SmpLog.h(TAG, "opt-out success");
            }
        }
        else {
            // Stays "" when a failed result carries no Bundle, so the log line still prints.
            String errCode = "";
            if(resultObj.getResultData() != null) {
                errCode = resultObj.getResultData().getString("error_code");
            }
            if(optin) {
                SmpLog.h(TAG, "opt-in fail - " + errCode);
            }
            else {
                SmpLog.h(TAG, "opt-out fail - " + errCode);
            }
        }

        return resultObj;
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty app id gives SMP_0201, empty
     * user id gives SMP_0202, and a call on the main looper gives SMP_0203. The last check is
     * there because the fallback path makes a blocking network request.
     */
    private static SmpResult setOptInForUserBased(@NonNull Context context, boolean optin, int connTimeoutForServerCallInMilli) {
        PrefManager userIdPref = new PrefManager(context);
        String appid = GlobalData.getInstance().getAppId(context);
        String uid = userIdPref.getUID();
        if(TextUtils.isEmpty(appid)) {
            Bundle resultData = new Bundle();
            resultData.putString("error_code", "SMP_0201");
            resultData.putString("error_message", "Appid is not set. Should request after Smp.init is called");
            return new SmpResult(false, resultData);
        }
        else if(TextUtils.isEmpty(uid)) {
            Bundle resultData = new Bundle();
            resultData.putString("error_code", "SMP_0202");
            resultData.putString("error_message", "Userid is not set. Should request after Smp.setUserId is called");
            return new SmpResult(false, resultData);
        }
        else if(Looper.myLooper() == Looper.getMainLooper()) {
            Bundle resultData = new Bundle();
            resultData.putString("error_code", "SMP_0203");
            resultData.putString("error_message", "Network on main thread error. Should request in worker thread");
            return new SmpResult(false, resultData);
        }

        // Skips the server when the requested value already matches the stored one and has a
        // confirmed time. Example: stored true with time 5000 and a request for true returns true
        // and 5000 without any network call; a stored time of 0 always goes to the server.
        if(userIdPref.getOptIn() == optin && userIdPref.getOptInTime() != 0) {
            Bundle resultData = new Bundle();
            resultData.putBoolean("optin", optin);
            resultData.putLong("optin_time", userIdPref.getOptInTime());
            return new SmpResult(true, resultData);
        } else {
            return requestSetUserOptIn(context, appid, uid, optin, connTimeoutForServerCallInMilli);
        }
    }

    /**
     * Purely local: it never fails and never touches the network. A change is stamped with the
     * device clock.
     */
    private static SmpResult setOptInForDeviceBased(@NonNull Context context, boolean optin, int connTimeoutForServerCallInMilli) {
        PrefManager prefManager = new PrefManager(context);

        if(prefManager.getOptIn() == optin && prefManager.getOptInTime() != 0) {
            Bundle resultData = new Bundle();
            resultData.putBoolean("optin", optin);
            resultData.putLong("optin_time", prefManager.getOptInTime());
            return new SmpResult(true, resultData);
        } else {
            long now = System.currentTimeMillis();
            // The value and its timestamp are written together, so the non-zero-time shortcut
            // above also applies to the next identical call.
            prefManager.setOptIn(optin);
            prefManager.setOptInTime(now);

            Bundle resultData = new Bundle();
            resultData.putBoolean("optin", optin);
            resultData.putLong("optin_time", now);
            return new SmpResult(true, resultData);
        }
    }

    public static SmpResult getOptIn(@NonNull Context context, int connTimeoutForServerCallInMilli) {
        GlobalData globalData = GlobalData.getInstance();
        PrefManager userIdPref = new PrefManager(context);
        // User-based reads go through the same three validations as `setOptInForUserBased`, with
        // the same error codes.
        if(globalData.isUserBasedOptIn(context)) {
            String appid = globalData.getAppId(context);
            String uid = userIdPref.getUID();
            if(TextUtils.isEmpty(appid)) {
                Bundle resultData = new Bundle();
                resultData.putString("error_code", "SMP_0201");
                resultData.putString("error_message", "Appid is not set. Should request after Smp.init is called");
                return new SmpResult(false, resultData);
            }
            else if(TextUtils.isEmpty(uid)) {
                Bundle resultData = new Bundle();
                resultData.putString("error_code", "SMP_0202");
                resultData.putString("error_message", "Userid is not set. Should request after Smp.setUserId is called");
                return new SmpResult(false, resultData);
            }
            else if(Looper.myLooper() == Looper.getMainLooper()) {
                Bundle resultData = new Bundle();
                resultData.putString("error_code", "SMP_0203");
                resultData.putString("error_message", "Network on main thread error. Should request in worker thread");
                return new SmpResult(false, resultData);
            }

            // In user-based mode, the value comes from the server on each call, with no local
            // shortcut as in the set path.
            return requestGetUserOptIn(context, appid, uid, connTimeoutForServerCallInMilli);
        } else {
            Bundle resultData = new Bundle();
            // Device-based reads come straight from preferences; a value never set reads with
            // whatever time `PrefManager` defaults to.
            boolean curOptin = userIdPref.getOptIn();
            resultData.putBoolean("optin", curOptin);
            resultData.putLong("optin_time", userIdPref.getOptInTime());
            SmpLog.d(TAG, "current optin : " + curOptin);
            return new SmpResult(true, resultData);
        }
    }

    // do this operation only on a worker thread since this does network request (http)
    private static SmpResult requestSetUserOptIn(@NonNull Context context, @NonNull String appid, @NonNull String uid, boolean optin,int connTimeoutForServerCallInMilli) {
        // Blocking request with the caller's connect timeout.
        NetworkResult networkResult = NetworkManager.request(context, new SetUserOptInRequest(appid, uid, optin), connTimeoutForServerCallInMilli);

        if(networkResult.isSuccess) {
            try {
                // The opt-in time comes from the server's "optinsts" field. Preferences are
                // written only after parsing succeeds, so a malformed body or missing field leaves
                // stored state untouched and maps to SMP_0502.
                JSONObject resultObj = new JSONObject(networkResult.responseMsg);
                long optInTime = resultObj.getLong("optinsts");

                PrefManager userIdPref = new PrefManager(context);
                userIdPref.setOptIn(optin);
                userIdPref.setOptInTime(optInTime);

                Bundle resultData = new Bundle();
                resultData.putBoolean("optin", optin);
                resultData.putLong("optin_time", optInTime);
                return new SmpResult(true, resultData);
            } catch (Exception e) {
                Bundle resultData = new Bundle();
                resultData.putString("error_code", "SMP_0502");
                resultData.putString("error_message", "Invalid server response");
                return new SmpResult(false, resultData);
            }
        } else {
            Bundle resultData = new Bundle();
            // Failure mapping. Codes below 1000 become SMP_0501 with the response message appended
            // (for example, 500 gives "Internal server error - " plus the body). 1002, 1003 and
            // 1010 become SMP_0301 (network unavailable). 1015 becomes SMP_0502. Any other code
            // becomes SMP_0401.
            if (networkResult.responseCode < 1000) {
                resultData.putString("error_code", "SMP_0501");
                resultData.putString("error_message", "Internal server error - " + networkResult.responseMsg);
            } else if(networkResult.responseCode == 1002 || networkResult.responseCode == 1003
                    || networkResult.responseCode == 1010){
                resultData.putString("error_code", "SMP_0301");
                resultData.putString("error_message", "Network is not available");
            } else if(networkResult.responseCode == 1015) {
                resultData.putString("error_code", "SMP_0502");
                resultData.putString("error_message", "Invalid server response");
            } else {
                resultData.putString("error_code", "SMP_0401");
                resultData.putString("error_message", "Internal error");
            }

            return new SmpResult(false, resultData);
        }
    }

    // do this operation only on a worker thread since this does network request (http)
    private static SmpResult requestGetUserOptIn(@NonNull Context context, @NonNull String appid, @NonNull String uid,int connTimeoutForServerCallInMilli) {
        // Blocking request. One result Bundle is filled by whichever branch runs below.
        NetworkResult networkResult = NetworkManager.request(context, new GetUserOptInRequest(appid, uid), connTimeoutForServerCallInMilli);

        Bundle resultData = new Bundle();
        if(networkResult.isSuccess) {
            try {
                JSONObject resultObj = new JSONObject(networkResult.responseMsg);
                boolean optin = resultObj.getBoolean("optin");

                long optinTime = resultObj.getLong("optinsts");
                PrefManager userIdPref = new PrefManager(context);

                // A non-positive "optinsts" means the server has no record, so the stored values
                // are returned and not overwritten. Example: a response of optin=false with
                // optinsts=0 returns the locally stored value and time. A positive time replaces
                // the stored pair.
                if(optinTime <= 0) { // not set in server, return current pref
                    optin = userIdPref.getOptIn();
                    optinTime = userIdPref.getOptInTime();
                } else {// save optin in server to pref
                    userIdPref.setOptIn(optin);
                    userIdPref.setOptInTime(optinTime);
                }

                resultData.putBoolean("optin", optin);
                resultData.putLong("optin_time", optinTime);
                SmpLog.d(TAG, "current optin : " + optin);
                return new SmpResult(true, resultData);
            } catch (Exception e) {
                resultData.putString("error_code", "SMP_0502");
                resultData.putString("error_message", "Invalid server response");
                return new SmpResult(false, resultData);
            }
        } else {
            // Uses the same response-code-to-error mapping as `requestSetUserOptIn`.
            if (networkResult.responseCode < 1000) {
                resultData.putString("error_code", "SMP_0501");
                resultData.putString("error_message", "Internal server error - " + networkResult.responseMsg);
            } else if(networkResult.responseCode == 1002 || networkResult.responseCode == 1003
                    || networkResult.responseCode == 1010){
                resultData.putString("error_code", "SMP_0301");
                resultData.putString("error_message", "Network is not available");
            } else if(networkResult.responseCode == 1015) {
                resultData.putString("error_code", "SMP_0502");
                resultData.putString("error_message", "Invalid server response");
            } else {
                resultData.putString("error_code", "SMP_0401");
                resultData.putString("error_message", "Internal error");
            }

            return new SmpResult(false, resultData);
        }
    }

    /**
     * True only when both the app id and the push token are non-empty; the app id is checked
     * first.
     */
    public static boolean checkInitCalledNPushRegSuccess(@NonNull Context context) {
        GlobalData globalData = GlobalData.getInstance();
        boolean result = true;
        if(TextUtils.isEmpty(globalData.getAppId(context)))
            result = false;
        else if(TextUtils.isEmpty(globalData.getPushToken(context)))
            result = false;

        return result;
    }

    //========================================================================================
    // notification handling operation
    //========================================================================================

    public static String getPushToken(@NonNull Context context) {
        return GlobalData.getInstance().getPushToken(context);
    }

    public static String getPushType(@NonNull Context context) {
        return GlobalData.getInstance().getPushType(context);
    }

    //========================================================================================
    // smp notification setting operation
    //========================================================================================

    /**
     * Sets SMP sdk log enable or disable
     *
     * @param context Context
     * @param debug   enable or disable
     */
    public static void setDebug(@Nullable final Context context, final boolean debug) {
        // Logging changes at once in memory. The preference write runs on a new thread so the
        // caller isn't blocked. A null context skips persistence, so the setting then lasts only
        // for this process, because `init(context)` reads the stored flag.
        SmpLog.enableLog(debug);
        if (context != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new PrefManager(context).setLogEnabled(debug);
                }
            }).start();
        }
    }

    /**
     * Set a sound to be used for notification feature.
     *
     * @param context  Context
     * @param soundUri Tone that you set
     */
    public static void setSound(@NonNull Context context, Uri soundUri) {
        // A null Uri is stored as "". `getSound` turns an empty string back into null, so null
        // round-trips.
        String sound = soundUri == null ? "" : soundUri.toString();
        new PrefManager(context).setSoundUriString(sound);
    }

    /**
     * Get a sound to be used for notification feature.
     *
     * @param context Context
     */
    public static Uri getSound(@NonNull Context context) {
        String soundStr = new PrefManager(context).getSoundUriString();
        // Empty or missing stored strings both yield null, not an empty Uri.
        if (TextUtils.isEmpty(soundStr))
            return null;
        else
            return Uri.parse(soundStr);
    }

    /**
     * Set a sound enabled or disabled.
     *
     * @param context      Context
     * @param enableSound enable or disable
     */
    public static void setSoundEnabled(@NonNull Context context, boolean enableSound) {
        // Whether notifications use the sound is stored apart from the sound Uri itself.
        new PrefManager(context).setSoundEnabled(enableSound);
    }

    public static boolean getSoundEnabled(@NonNull Context context) {
        return new PrefManager(context).getSoundEnabled();
    }

    /**
     * Set Vibrate pattern to be used for notification feature.
     *
     * @param pattern Vibrate pattern
     */
    public static void setVibratePattern(@NonNull Context context, long[] pattern) {
        // The pattern array is handed to `PrefManager` as given.
        new PrefManager(context).setVibratePattern(pattern);
    }

    /**
     * Get Vibrate pattern.
     *
     * @param context Context
     */
    public static long[] getVibratePattern(@NonNull Context context) {
        // May return null; the callback form below turns null or empty into a null `Long[]`.
        return new PrefManager(context).getVibratePattern();
    }

    
    /**
     * Set vibrate enabled or disabled.
     *
     * @param context    Context
     * @param enableVibrate enable or disable
     */
    public static void setVibrateEnabled(@NonNull Context context, boolean enableVibrate) {
        // Stored apart from the vibrate pattern.
        new PrefManager(context).setVibrateEnabled(enableVibrate);
    }

    public static boolean getVibrateEnabled(@NonNull Context context) {
        return new PrefManager(context).getVibrateEnabled();
    }

    /**
     * Set a color to be used for notification feature.
     *
     * @param context Context
     * @param color   Color
     */
    public static void setNotifColor(@NonNull Context context, @ColorInt int color) {
        // Stored as a packed ARGB int, as `@ColorInt` marks.
        new PrefManager(context).setNotiColor(color);
    }

    /**
     * Get a color to be used for notification feature.
     *
     * @param context Context
     */
    public static int getNotifColor(@NonNull Context context) {
        return new PrefManager(context).getNotiColor();
    }

    /**
     * Set notification channel. channel must be created in advance and set here
     *
     * @param context  Context
     * @param channels Map of channel type and its id
     */
    public static void setNotifChannel(@NonNull Context context, @NonNull Map<SmpConfiguration.ChannelInfo.Type,String> channels) throws IllegalStateException {
        // Below Android O there are no notification channels, so the call does nothing and stores
        // nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notiMgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            PrefManager prefManager = new PrefManager(context.getApplicationContext());
            boolean needRedisplayOfMktsDueToChannelChange = false;
            // Each entry is checked and saved in turn. If a later channel is missing, the
            // exception is thrown after the earlier entries have already been saved.
            for(SmpConfiguration.ChannelInfo.Type type: channels.keySet()) {
                String channelId = channels.get(type);

                // user must create channel before use smp channel
                if(notiMgr.getNotificationChannel(channelId) == null) {
                    SmpLog.e(TAG, "channel - " + channelId + " is not created");
                    throw new IllegalStateException("Channel - " + channelId + " is not created. Channel must be created before setNotifChannel()");
                }

                // The preference slot is the enum ordinal plus one; for example, the first
                // constant of `Type` uses slot 1. `getNotifChannelId` uses the same mapping.
                String prevChannelId = prefManager.getNotiChannelId(type.ordinal() + 1);
                if(channelId != null && !channelId.equals(prevChannelId)) {
                    // if channel id has changed and its default one, delete previous one
                    if((SmpConfiguration.ChannelInfo.Type.Notice.equals(type) && "ppmt_notice_cid".equals(prevChannelId))
                            || (SmpConfiguration.ChannelInfo.Type.Marketing.equals(type) && "ppmt_marketing_cid".equals(prevChannelId))) {
                        notiMgr.deleteNotificationChannel(prevChannelId);
                        needRedisplayOfMktsDueToChannelChange = true;
                    }
                }


                prefManager.setNotiChannelId(type.ordinal() + 1, channelId);
            }

            // redisplay marketings if a default channel was deleted
            if(needRedisplayOfMktsDueToChannelChange) {
                // Runs once after the loop, even if both default channels were deleted, so
                // displayed marketings can be shown again under the new channels.
                MarketingManager.redisplayMarketing(context);
            }
        }
    }

    @Nullable
    public static String getNotifChannelId(@NonNull Context context, @NonNull SmpConfiguration.ChannelInfo.Type type) {
        // Reads the same ordinal-plus-one slot that `setNotifChannel` writes.
        return new PrefManager(context).getNotiChannelId(type.ordinal() + 1);
    }


    /**
     * Set a group of notification.
     *
     * @param context   Context
     * @param groupName smp notification group name
     */
    public static void setNotifGroup(@NonNull Context context, String groupName) {
        // Passed through as given; a null group name is not replaced here.
        new PrefManager(context).setNotiGroup(groupName);
    }

    /**
     * Get a group of notification.
     *
     * @param context Context
     */
    @Nullable
    public static String getNotifGroup(@NonNull Context context) {
        return new PrefManager(context).getNotiGroup();
    }



    /**
     * Returns a SMP Id asynchronously.
     *
     * @param context      Context
     * @param successCallback callback object for success
     */
    public static void getSmpId(@NonNull final Context context, final SmpCallback.Success<String> successCallback) {
        // Every callback form below follows this pattern: one new thread per call, with the
        // callback invoked on that background thread, not the main thread. For getters, a null
        // callback means the value is never read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getSmpID(context));
            }
        }).start();
    }

    /**
     * Sets user Id asynchronously and returns.
     *
     * @param context      Context
     * @param userId       UserId
     * @param successCallback callback object for success
     */
    public static void setUserId(@NonNull final Context context, @Nullable final String userId, final SmpCallback.Success<Void> successCallback) {
        // Unlike the getters, setters do their write even when the callback is null; only the
        // notification is skipped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setUserId(context, userId);
                if(successCallback != null)
                    successCallback.onSuccess(null);
            }
        }).start();
    }

    /**
     * Returns a UserId asynchronously.
     *
     * @param context      Context
     * @param successCallback callback object for success
     */
    public static void getUserId(@NonNull final Context context, final SmpCallback.Success<String> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getUserId(context));
            }
        }).start();
    }

    /**
     * Returns a PushToken asynchronously.
     *
     * @param context      Context
     * @param successCallback callback object for success
     */
    public static void getPushToken(@NonNull final Context context, final SmpCallback.Success<String> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getPushToken(context));
            }
        }).start();
    }

    /**
     * Returns a PushType asynchronously.
     *
     * @param context      Context
     * @param successCallback callback object for success
     */
    public static void getPushType(@NonNull final Context context, final SmpCallback.Success<String> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getPushType(context));
            }
        }).start();
    }

    /**
     * Sets a sound to be used for notification feature. Returns asynchronously.
     *
     * @param context      Context
     * @param soundUri     Tone that you set
     * @param successCallback callback object for success
     */
    public static void setSound(@NonNull final Context context, final Uri soundUri, final SmpCallback.Success<Void> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setSound(context, soundUri);
                if(successCallback != null)
                    successCallback.onSuccess(null);
            }
        }).start();
    }

    /**
     * Returns a sound to be used for notification feature.
     *
     * @param context      Context
     * @param successCallback callback object for success
     */
    public static void getSound(@NonNull final Context context, final SmpCallback.Success<Uri> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getSound(context));
            }
        }).start();
    }

    /**
     * Set a sound enabled or disabled asynchronously.
     *
     * @param context      Context
     * @param enableSound enable or disable
     * @param successCallback callback object for success
     */
    public static void setSoundEnabled(@NonNull final Context context, final boolean enableSound, final SmpCallback.Success<Void> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setSoundEnabled(context, enableSound);
                if(successCallback != null)
                    successCallback.onSuccess(null);
            }
        }).start();
    }

    public static void getSoundEnabled(@NonNull final Context context, final SmpCallback.Success<Boolean> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getSoundEnabled(context));
            }
        }).start();
    }

    /**
     * Set Vibrate pattern to be used for notification feature asynchronously and returns.
     *
     * @param pattern Vibrate pattern
     * @param successCallback callback object for success
     */
    public static void setVibratePattern(@NonNull final Context context, final long[] pattern, final SmpCallback.Success<Void> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setVibratePattern(context, pattern);
                if(successCallback != null)
                    successCallback.onSuccess(null);
            }
        }).start();
    }

    /**
     * Returns a Vibrate pattern of notification.
     *
     * @param context      Context
     * @param successCallback callback object for success
     */
    public static void getVibratePattern(@NonNull final Context context, final SmpCallback.Success<Long[]> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null) {
                    // The primitive array is boxed one element at a time. Example: {0, 200, 100}
                    // becomes Long{0, 200, 100}. A null or empty stored pattern gives null, not an
                    // empty array.
                    long[] vibratePattern = getVibratePattern(context);
                    Long[] pattern = null;
                    if(vibratePattern != null && vibratePattern.length > 0) {
                        pattern = new Long[vibratePattern.length];
                        for(int i=0; i<vibratePattern.length; i++) {
                            pattern[i] = vibratePattern[i];
                        }
                    }

                    successCallback.onSuccess(pattern);
                }
            }
        }).start();
    }
    
    /**
     * Set vibrate enabled or disabled.
     *
     * @param context    Context
     * @param enableVibrate enable or disable
     * @param successCallback callback object for success
     */
    public static void setVibrateEnabled(@NonNull final Context context, final boolean enableVibrate, final SmpCallback.Success<Void> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setVibrateEnabled(context, enableVibrate);
                if(successCallback != null)
                    successCallback.onSuccess(null);
            }
        }).start();
    }

    public static void getVibrateEnabled(@NonNull final Context context, final SmpCallback.Success<Boolean> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getVibrateEnabled(context));
            }
        }).start();
    }

    /**
     * Set a color to be used for notification feature.
     *
     * @param context Context
     * @param color   Color
     * @param successCallback callback object for success
     */
    public static void setNotifColor(@NonNull final Context context, @ColorInt final int color, final SmpCallback.Success<Void> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setNotifColor(context, color);
                if(successCallback != null)
                    successCallback.onSuccess(null);
            }
        }).start();
    }

    /**
     * Get a color to be used for notification feature.
     *
     * @param context Context
     * @param successCallback callback object for success
     */
    public static void getNotifColor(@NonNull final Context context, final SmpCallback.Success<Integer> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getNotifColor(context));
            }
        }).start();
    }

    /**
     * Set notification channel. channel must be created in advance and set here
     *
     * @param context  Context
     * @param channels Map of channel type and its id
     * @param successCallback callback object for success
     * @param errorCallback callback object for error
     */
    public static void setNotifChannel(@NonNull final Context context, @NonNull final Map<SmpConfiguration.ChannelInfo.Type,String> channels, @NonNull final SmpCallback.Success<Void> successCallback, @NonNull final SmpCallback.Error errorCallback) {
        // Only `IllegalStateException` (a channel not yet created) is routed to `errorCallback`.
        // Below Android O, the blocking form does nothing, and the success callback still fires.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // When the exception is thrown, entries processed before the missing channel
                    // are already saved, and the success callback is not called.
                    setNotifChannel(context, channels);
                    if(successCallback != null)
                        successCallback.onSuccess(null);
                } catch (IllegalStateException e) {
                    errorCallback.onError(e.getMessage());
                }
            }
        }).start();
    }

    public static void getNotifChannelId(@NonNull final Context context, @NonNull final SmpConfiguration.ChannelInfo.Type type, final SmpCallback.Success<String> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getNotifChannelId(context, type));
            }
        }).start();
    }

    /**
     * Set a group of notification.
     *
     * @param context   Context
     * @param groupName smp notification group name
     * @param successCallback callback object for success
     */
    public static void setNotifGroup(@NonNull final Context context, final String groupName, final SmpCallback.Success<Void> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                setNotifGroup(context, groupName);
                if(successCallback != null)
                    successCallback.onSuccess(null);
            }
        }).start();
    }

    /**
     * Get a group of notification.
     *
     * @param context Context
     * @param successCallback callback object for success
     */
    public static void getNotifGroup(@NonNull final Context context, final SmpCallback.Success<String> successCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(successCallback != null)
                    successCallback.onSuccess(getNotifGroup(context));
            }
        }).start();
    }

    //========================================================================================
    // app filter operation
    //========================================================================================

    // 1. set appfilter
    public static void setAppFilter(@NonNull Context context, @NonNull String key, @NonNull String value) {
        // Writes go through a task dispatched with `dispatchOnThread`, while `getAppFilter` opens
        // the database directly on the caller's thread.
        Bundle afData = new Bundle();
        afData.putString(key, value);
        STaskDispatcher.dispatchOnThread(context, new STask(STask.CommonAction.SET_APPFILTER, afData));
    }

    public static void setAppFilter(@NonNull Context context, @NonNull Map<String, String> appFilter) {
        Bundle afData = new Bundle();
        // Entries with a null or empty key are dropped, and null values become "", the same value
        // `clearAppFilter` stores. An empty map still dispatches a task with an empty Bundle.
        for(Map.Entry<String, String> entry : appFilter.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(TextUtils.isEmpty(key))
                continue;

            if(value == null)
                value = "";
            afData.putString(key, value);
        }
        STaskDispatcher.dispatchOnThread(context, new STask(STask.CommonAction.SET_APPFILTER, afData));
    }

    // 2. get an appfilter
    @Nullable // return null in unexpected case - ex: when db open failed
    public static String getAppFilter(@NonNull Context context, @NonNull String key) {
        // Opens and closes the database on each call. Null means the open failed, or whatever
        // `DBHandler` returns for an unknown key.
        String value = null;
        DBHandler dbHandler = DBHandler.open(context);
        if(dbHandler != null) {
            value = dbHandler.getAppFilter(key);
            dbHandler.close();
        }

        return value;
    }

    @Nullable // return null in unexpected case - ex: when db open failed
    public static Set<String> appFilterKeySet(Context context) {
        Set<String> keySet = null;
        // Same open-per-call pattern as `getAppFilter`; null means the database could not be
        // opened.
        DBHandler dbHandler = DBHandler.open(context);
        if(dbHandler != null) {
            keySet = dbHandler.getAppFilterKeySet();
            dbHandler.close();
        }

        return keySet;
    }

    // 3. clear an appfilter
    public static void clearAppFilter(@NonNull Context context, @NonNull String key) {
        // Clearing is stored as an empty value through the same dispatched task, not as a delete.
        setAppFilter(context, key, "");
    }

    // 4. clear all appfilters
    public static void clearAllAppFilter(Context context) {
        // Carries no Bundle; the task action alone tells the worker to remove every filter.
        STaskDispatcher.dispatchOnThread(context, new STask(STask.CommonAction.CLEAR_ALL_APPFILTER, null));
    }
}
