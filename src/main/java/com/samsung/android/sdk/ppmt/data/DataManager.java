/*
 * Stores and queries the SDK's outgoing data through DBHandler: per-type tracking entries and DAU
 * timestamps, each capped at 30; app usage, which is merged in a temporary "uc" record until it is
 * sent; and key/value maps upserted under "cs" for custom data and "bs" for basic device data.
 * Each method opens the database, returns false (or -1) when open yields null, and closes it when
 * done. The has…/sendDataAvailable predicates decide whether a send is worth doing. deleteAll and
 * initRetryCountAndAlarm cancel scheduled Job events and clear the matching prefs or retry counts.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.content.CardManager;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();
    /**
     * Also used as the cap on stored DAU timestamps in upsertDAU.
     */
    private static final long TRACKING_MAX_SAVE = 30; // maximum number of stored entries per data type

    public static boolean addTrackingData(Context appContext, String type, String data) {
        boolean result = false;

        if (type == null || data == null) {
            Slog.e(TAG, "fail to add tracking data. type or data null");
            return result;
        }

        DBHandler db = DBHandler.open(appContext);
        if (db == null) {
            Slog.e(TAG, "fail to add tracking data. db null");
            return result;
        }

        // Only one oldest row is removed per add, so the cap holds only while the count was
        // already at or below 30: adding a 31st entry gives 31 > 30, one row is deleted, and 30
        // remain.
        db.addCumulativeData(type, data);
        // keep up to 30
        if (db.getCumulativeDataCount(type) > TRACKING_MAX_SAVE) {
            Slog.d(TAG, "oldest " + type + " data will be deleted");
            db.deleteOldestCumulativeData(type);
        }
        db.close();

        result = true;

        return result;
    }

    public static boolean hasTrackingDataToSend(Context appContext) {
        boolean result = false;

        DBHandler db = DBHandler.open(appContext);
        if (db == null) {
            Slog.e(TAG, "fail to check tracking data. db null");
            return result;
        }

        // The three lists are read before close; the result is true if any of them is non-empty.
        ArrayList<DataSender.TrackingData> locs = db.getLocationSendDataList();
        ArrayList<DataSender.TrackingData> iaps = db.getIapSendDataList();
        ArrayList<DataSender.TrackingData> appUsages = db.getAppUsageSendDataList();
        db.close();
        if (locs.size() > 0 || iaps.size() > 0 || appUsages.size() > 0) {
            result = true;
        }

        return result;
    }

    public static boolean addAppUsage(Context appContext,
                                      String appUsage,
                                      boolean isFirst,
                                      boolean saveOnly) {
        boolean result = false;

        if (TextUtils.isEmpty(appUsage)) {
            Slog.e(TAG, "fail to add appusage. no data");
            return result;
        }
        DBHandler db = DBHandler.open(appContext);
        if (db == null) {
            Slog.e(TAG, "fail to add appusage. db null");
            return result;
        }
        try {
            JSONObject currentUsages = new JSONObject(appUsage);
            JSONObject prevUsages;
            // On a first report, stale "app" temp data is dropped and the current usage is used
            // as-is, ignoring any saved "uc".
            if (isFirst) {
                db.deleteTemporaryData("app");
                prevUsages = currentUsages;
            } else {
                String uc = db.getTemporaryData("uc");
                if (!TextUtils.isEmpty(uc)) {
                    // Saved usage is merged with the new usage, and new keys win: saved
                    // {"a":1,"b":2} plus current {"b":5,"c":3} gives {"a":1,"b":5,"c":3}.
                    prevUsages = extendJSONObject(new JSONObject(uc), currentUsages);
                } else {
                    prevUsages = currentUsages;
                }
            }
            // When sending, both temp records are cleared and the merged usage becomes one
            // cumulative "app" row, then a send is requested through the delayed, gated path; when
            // only saving, the merged usage replaces "uc" and waits for a later call.
            if (!saveOnly) {
                db.deleteTemporaryData("app");
                db.deleteTemporaryData("uc");
                db.addCumulativeData("app", prevUsages.toString());
                Slog.d(TAG, "send app usages");
                DataActionTrigger.sendTrackingData(appContext);
            } else {
                db.updateTemporaryData("uc", prevUsages.toString());
                Slog.d(TAG, "save app usages");
            }
        } catch (Exception e) {
            // Parse or DB errors are only logged; the database is still closed in finally, and
            // execution continues past the try block.
            Slog.e(TAG, "fail to add appusage. " + e.toString());
        } finally {
            db.close();
        }

        result = true;

        return result;
    }

    /**
     * Changes origin in place and returns that same object; if either argument is null, origin is
     * returned unchanged.
     */
    private static JSONObject extendJSONObject(JSONObject origin, JSONObject extended) throws JSONException {
        if (origin == null || extended == null) {
            return origin;
        }
        for (Iterator iter = extended.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            origin.put(key, extended.get(key));
        }
        return origin;
    }

    public static boolean upsertCustomData(Context appContext, HashMap<String, String> customData) {
        boolean result = false;

        if (customData == null) {
            Slog.e(TAG, "fail to upsert custom data. data null");
            return result;
        }

        DBHandler db = DBHandler.open(appContext);
        if (db == null) {
            Slog.e(TAG, "fail to upsert custom data. db null");
            return result;
        }
        db.upsertUpdateData(customData, "cs");
        db.close();
        result = true;

        return result;
    }

    public static boolean upsertDAU(Context appContext, long ts) {
        boolean result = false;
        DBHandler db = DBHandler.open(appContext);
        if (db != null) {
            // Each call adds a new timestamp row rather than updating one; the oldest is trimmed
            // once the count passes 30.
            db.addCumulativeRegData("start", Long.toString(ts));
            if (db.getStartDataCount() > TRACKING_MAX_SAVE) { // keep up to 30
                Slog.d(TAG, "oldest DAU will be deleted");
                db.deleteOldestStartData();
            }
            db.close();
            result = true;
        } else {
            Slog.e(TAG, "fail to upsert dau. db null");
        }

        return result;
    }

    /**
     * Returns whatever upsertUpdateData reports for the "bs" map, or -1 when the database cannot
     * be opened or any lookup throws.
     */
    public static int updateBasicData(Context appContext) {
        int result = -1;

        DBHandler db = DBHandler.open(appContext);
        if (db == null) {
            Slog.e(TAG, "fail to upsert basic data. db null");
            return result;
        }
        try {
            String mcc = DeviceInfo.getSimMcc(appContext);
            String nmcc = DeviceInfo.getNetMcc(appContext);
            String countryCode = PrefManager.getInstance(appContext).getCountryIso();

            HashMap<String, String> sendBasic = new HashMap<>();
            // The SIM and network MCC and the country ISO are stored as "" when null; the other
            // values are stored as returned.
            sendBasic.put("mcc", mcc == null ? "" : mcc);
            sendBasic.put("nmcc", nmcc == null ? "" : nmcc);
            sendBasic.put("cc", countryCode == null ? "" : countryCode);
            sendBasic.put("mnc", DeviceInfo.getSimMnc(appContext));
            sendBasic.put("nmnc", DeviceInfo.getNetMnc(appContext));
            sendBasic.put("pf", DeviceInfo.getPlatform());
            sendBasic.put("osv", DeviceInfo.getPlatformVersion());
            sendBasic.put("md", DeviceInfo.getModelName());
            sendBasic.put("appv", DeviceInfo.getAppVersion(appContext));
            sendBasic.put("sdkv", DeviceInfo.getSdkVersion());

            result = db.upsertUpdateData(sendBasic, "bs");
        } catch (Exception e) {
            return result;
        } finally {
            db.close();
        }

        return result;
    }

    public static boolean hasRegDataToSend(Context appContext) {
        boolean result = false;

        DBHandler db = DBHandler.open(appContext);
        if (db == null) {
            Slog.e(TAG, "fail to check reg data. db null.");
            return result;
        }

        long countOfUpdateData = db.getSendYetDataCount();
        ArrayList<DataSender.TrackingData> starts = db.getCumulativeRegSendDataList("start");
        db.close();
        // Reg data counts as pending if any update rows are unsent, any "start" (DAU) rows exist,
        // or the IDs-updated pref flag is set.
        if (countOfUpdateData > 0 || starts.size() > 0 || PrefManager.getInstance(appContext).isIdsUpdated()) {
            result = true;
        }

        return result;
    }

    public static void deleteAll(Context appContext) {
        // If the database cannot be opened, nothing is cleared at all, including prefs and
        // scheduled jobs.
        DBHandler db = DBHandler.open(appContext);
        if (db == null) {
            Slog.e(TAG, "fail to delete all. db null");
            return;
        }
        PrefManager prefMgr = PrefManager.getInstance(appContext);
        // Settings prefs are removed and pending send jobs cancelled before the cards and DB rows
        // are deleted.
        prefMgr.removePrefSettingData();
        clearDataRetryAlarm(appContext);
        CardManager.clearAllCard(appContext);
        db.deleteDBData();
        db.close();
    }

    /**
     * Cancels the four retryable send events, so no pending retry runs after the data is wiped.
     */
    private static void clearDataRetryAlarm(Context appContext) {
        Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_UPDATED_DATA).build();
        Job.getScheduler().cancelSchedule(appContext, job);
        job = new Job.Builder().setEvent(Job.CommonEvent.SEND_TRACKING_DATA).build();
        Job.getScheduler().cancelSchedule(appContext, job);
        job = new Job.Builder().setEvent(Job.CommonEvent.SEND_DEREG_REQUEST).build();
        Job.getScheduler().cancelSchedule(appContext, job);
        job = new Job.Builder().setEvent(Job.CommonEvent.SEND_FORCE_REG_DATA).build();
        Job.getScheduler().cancelSchedule(appContext, job);
    }

    /**
     * Maps each action name to its retry counter and Job event; an unknown name matches no case
     * and does nothing, and a null action throws NullPointerException from the string switch.
     */
    public static void initRetryCountAndAlarm(Context appContext, String action) {
        switch (action) {
            case "send_updated_data":
                PrefManager.getInstance(appContext).removeUpdatedDataRetryCount();
                Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_UPDATED_DATA).build();
                Job.getScheduler().cancelSchedule(appContext, job);
                break;
            case "send_collected_data":
                PrefManager.getInstance(appContext).removeTrackingDataRetryCount();
                job = new Job.Builder().setEvent(Job.CommonEvent.SEND_TRACKING_DATA).build();
                Job.getScheduler().cancelSchedule(appContext, job);
                break;
            case "send_dereg":
                PrefManager.getInstance(appContext).removeDeregRetryCount();
                job = new Job.Builder().setEvent(Job.CommonEvent.SEND_DEREG_REQUEST).build();
                Job.getScheduler().cancelSchedule(appContext, job);
                break;
            case "send_force_reg":
                PrefManager.getInstance(appContext).removeForceRegRetryCount();
                job = new Job.Builder().setEvent(Job.CommonEvent.SEND_FORCE_REG_DATA).build();
                Job.getScheduler().cancelSchedule(appContext, job);
                break;
        }
    }

    /**
     * Uses the same conditions as the DataActionTrigger send gate, but logs the first failing one;
     * checks run in the order terms, AID, PID, PType.
     */
    public static boolean sendDataAvailable(Context appContext) {
        boolean result = false;

        PrefManager prefMgr = PrefManager.getInstance(appContext);
        if (!prefMgr.isTncAgreed()) {
            Slog.w(TAG, "cannot send data. Terms and Conditions are not agreed yet");
        } else if (TextUtils.isEmpty(prefMgr.getAID())) {
            Slog.w(TAG, "cannot send data. appid is null");
        } else if (TextUtils.isEmpty(prefMgr.getPID())) {
            Slog.w(TAG, "cannot send data. push token is null");
        } else if (TextUtils.isEmpty(prefMgr.getPType())) {
            Slog.w(TAG, "cannot send data. push type is null");
        } else {
            result = true;
        }

        return result;
    }
}
