/*
 * Tracks app-level and per-activity usage from activity lifecycle callbacks and hands the results
 * to a service task for storage. A count of started activities marks app start when it leaves 0
 * and app end when it returns to 0. Per-activity start times sit in SparseArrays keyed by activity
 * hashCode, and finished sessions collect in a JSON array that is sent in batches of 25 and again
 * at app end. Stops for configuration changes are skipped, so a rotation doesn't end a session,
 * and the static methods save, clear or age out stored rows on the service side.
 */
package com.samsung.android.sdk.smp.data;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.samsung.android.sdk.smp.common.database.DBHandler;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.push.PushHelper;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsageManager {

    private static final String TAG = UsageManager.class.getSimpleName();

    /**
     * Lazily created singleton, built by the synchronized getInstance.
     */
    private static UsageManager sUsageManager;

    /**
     * False on Android Wear devices; then neither app usage nor sessions are recorded.
     */
    private boolean mIsAppUsageEnabled;
    /**
     * Fixed at each app start from mIsAppUsageEnabled and the activity-tracking preference.
     */
    private boolean mIsTrackingEnabled;
    /**
     * Set in activityStopped when the activity is changing configurations and cleared by the next
     * activityStarted, so neither that stop nor that restart is counted.
     */
    private boolean mScreenOrientationChanged;
    /**
     * hashCode of the activity stopped for a configuration change; the recreated activity has a
     * different hashCode and reads its start times from this one's entries.
     */
    private int mSavedSessionHashCode;
    private int mActivityCount;
    private long mAppStartTime;
    /**
     * Durations use SystemClock.elapsedRealtime, which a wall-clock change doesn't move, while dts
     * values use currentTimeMillis.
     */
    private long mAppStartElapsedTime;
    private JSONArray mSessions = new JSONArray();

    private final SparseArray<Long> mSessionStartTimes = new SparseArray<>();
    private final SparseArray<Long> mSessionStartElapsedTime = new SparseArray<>();

    public synchronized static UsageManager getInstance(Context context) {
        if (sUsageManager == null) {
            sUsageManager = new UsageManager(context);
        }
        return sUsageManager;
    }

    private UsageManager(Context context) {
        mActivityCount = 0;

        if(DeviceInfoUtil.isAndroidWear(context)) {
            mIsAppUsageEnabled = false;
        } else {
            mIsAppUsageEnabled = true;
        }
    }

    /**
     * Only when no activity has been started does it cancel the init-time upload alarm and block
     * it from being set again.
     */
    public void activityCreated(Activity activity) {
        if (mActivityCount == 0) {
            // cancel uploadClientsAlarmForInit
            DataManager.setUploadAlarmForInitCanceled(true);
            DataManager.cancelUploadClientsAlarm(activity.getApplicationContext());
        }
    }

    public void activityStarted(Activity activity) {
        long timeStamp = System.currentTimeMillis();
        long elapsedTime = SystemClock.elapsedRealtime();
        // Restart after a configuration change: the count and app start are left as they were and
        // the old start times are reused.
        if(mScreenOrientationChanged) {
            mScreenOrientationChanged = false;
            return;
        }
        // Post-increment, so the block runs for the first started activity only, e.g. count 0 to 1
        // starts a new app session while 1 to 2 does not.
        if (mActivityCount++ == 0) {
            Context context = activity.getApplicationContext();
            PrefManager preferences = PrefManager.getInstance(context);
            mAppStartTime = timeStamp;
            mAppStartElapsedTime = elapsedTime;
            mSessions = new JSONArray();
            mIsTrackingEnabled = mIsAppUsageEnabled && preferences.getActivityTrackingEnabled();

            // reset fail count
            preferences.setUploadFailCount(0);

            // upload clients if upload period passed
            triggerUploadClientsWhenAppStarts(context);
        }

        if (mIsTrackingEnabled) {
            mSessionStartTimes.put(activity.hashCode() ,timeStamp);
            mSessionStartElapsedTime.put(activity.hashCode(), elapsedTime);
        }
    }

    private void triggerUploadClientsWhenAppStarts(Context context) {
        long currentTime = System.currentTimeMillis();
        long availableUploadPeriodTime = DataManager.getAvailableUploadPeriod(context);

        // Uploads at app start only when the period has passed and push registration is complete;
        // otherwise nothing is scheduled here.
        if(currentTime >= availableUploadPeriodTime && PushHelper.isPushRegComplete(context)) {
            SmpLog.i(TAG, "upload clients when app starts");
            DataManager.triggerUploadClientsNow(context, true);
        }
    }

    public void activityStopped(Activity activity) {
        long endTime = SystemClock.elapsedRealtime();
        Context context = activity.getApplicationContext();

        // True when the activity stops to be recreated, e.g. on rotation; the first such hashCode
        // is kept until it is reset below.
        mScreenOrientationChanged = activity.isChangingConfigurations();
        if(mScreenOrientationChanged) {
            if(mSavedSessionHashCode == 0){
                mSavedSessionHashCode = activity.hashCode();
            }
            return;
        }

        if (mIsTrackingEnabled) {
            // the start time may be missing, so session handling errors are caught
            try {
                // A recreated activity has no entry under its new hashCode, so the lookup falls
                // back to the saved hashCode's entry.
                Long startTime = mSessionStartTimes.get(activity.hashCode()) != null ? mSessionStartTimes.get(activity.hashCode()) : mSessionStartTimes.get(mSavedSessionHashCode);
                Long sessionStartElapsedTime = mSessionStartElapsedTime.get(activity.hashCode()) != null ? mSessionStartElapsedTime.get(activity.hashCode()) : mSessionStartElapsedTime.get(mSavedSessionHashCode);

                if (sessionStartElapsedTime != null && startTime != null && startTime > 0) {
                    JSONObject session = new JSONObject();
                    session.put("dts", startTime);
                    // Elapsed ms, e.g. a start at 10,000 and a stop at 70,000 elapsed give dur
                    // 60,000.
                    session.put("dur", endTime - sessionStartElapsedTime);
                    session.put("id", activity.getClass().getSimpleName());
                    mSessions.put(session);

                    // A batch of 25 sessions goes to the service and the array restarts, keeping
                    // the in-memory list bounded.
                    if (mSessions.length() >= 25) {
                        Bundle bundle = new Bundle();
                        bundle.putString("sessions", mSessions.toString());
                        bundle.putInt("session_count", mSessions.length());
                        STaskDispatcher.dispatchOnService(context,
                                new STask(STask.CommonAction.SAVE_APP_USAGE, bundle));
                        mSessions = new JSONArray();
                    }
                }
                // Only the current hashCode's entries are removed; a saved hashCode's entries stay
                // until the clear at app end.
                mSessionStartTimes.remove(activity.hashCode());
                mSessionStartElapsedTime.remove(activity.hashCode());
            } catch (Exception e) {
                SmpLog.e(TAG, "error while handling session. " + e.toString());
            }
            // Reset so the next configuration change saves a fresh hashCode.
            mSavedSessionHashCode = 0;
        }

        // Pre-decrement: while other activities remain started, the app session goes on.
        if (--mActivityCount > 0) {
            return;
        }

        // App end: start time, duration and any remaining sessions are sent only when push
        // registration is complete and usage is enabled, but the state below is reset either way.
        if(PushHelper.isPushRegComplete(context) && mIsAppUsageEnabled) {
            Bundle bundle = new Bundle();
            bundle.putLong("app_start", mAppStartTime);
            bundle.putLong("app_duration", endTime - mAppStartElapsedTime);

            if(mIsTrackingEnabled && mSessions.length() > 0) {
                bundle.putString("sessions", mSessions.toString());
                bundle.putInt("session_count", mSessions.length());
            }
            STaskDispatcher.dispatchOnService(context,
                    new STask(STask.CommonAction.SAVE_APP_USAGE, bundle));
        }
        mSessions = new JSONArray();
        mSessionStartTimes.clear();
        mSessionStartElapsedTime.clear();
        mAppStartTime = 0;
        mAppStartElapsedTime = 0;
    }

    /**
     * A start row needs both start and duration above zero; sessions are stored as one string with
     * their count (25 when missing), and each add is followed by deleting the oldest rows by
     * DBHandler's rule.
     */
    public static void saveAppUsage(Context context, Bundle bundle) {
        long appStart = bundle.getLong("app_start", 0);
        long appDuration = bundle.getLong("app_duration", 0);
        String sessions = bundle.getString("sessions");

        DBHandler handler = DBHandler.open(context);
        // If the database can't be opened, this usage data is dropped.
        if (handler == null) {
            return;
        }

        if (appStart > 0 && appDuration > 0) {
            try {
                JSONObject data = new JSONObject();
                data.put("dts", appStart);
                data.put("dur", appDuration);
                handler.addAppStartData(data);
            } catch (JSONException e) {
                SmpLog.e(TAG, e.toString());
            }
            handler.deleteOldestAppStartData();
        }

        if (!TextUtils.isEmpty(sessions)) {
            handler.addSessionData(sessions, bundle.getInt("session_count", 25));
            handler.deleteOldestSessionData();
        }

        handler.close();
    }

    protected static void clearAppUsage(Context context) {
        DBHandler handler = DBHandler.open(context);
        if (handler != null) {
            handler.deleteAllAppStartData();
            handler.deleteAllSessionData();
            handler.close();
        }
    }

    /**
     * After a failed upload, each stored row's fail count goes up and rows over 3 retries are
     * deleted by DBHandler's rule.
     */
    protected static void handleUploadFail(Context context) {
        DBHandler handler = DBHandler.open(context);
        if (handler != null) {
            handler.incrementAppStartFailCount();
            handler.deleteOverRetryAppStart(3);
            handler.incrementSessionFailCount();
            handler.deleteOverRetrySession(3);
            handler.close();
        }
    }
}
