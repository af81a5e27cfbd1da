/*
 * Builds JSON request bodies from rows read through DBHandler and uploads them with
 * NetworkManager. There are four public entry points: tracking data (location, in-app purchase,
 * app usage), updated registration data, a forced full registration, and deregistration. The first
 * three check terms agreement and the dereg state, open the database, build a body and send it
 * with a value of 60. On success they mark or truncate the sent rows and reset retry state through
 * DataManager. On failure, a per-kind retry helper keeps a count in PrefManager and schedules a
 * Job three minutes later with "is_retry" set, until that count reaches three. sendDereg is
 * guarded only by the dereg-done flag.
 */
package com.samsung.android.sdk.ppmt.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.sdk.ppmt.Ppmt;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.network.NetworkManager;
import com.samsung.android.sdk.ppmt.network.NetworkResult;
import com.samsung.android.sdk.ppmt.network.request.TrackingRequest;
import com.samsung.android.sdk.ppmt.network.request.UploadRequest;
import com.samsung.android.sdk.ppmt.schedule.Job;
import com.samsung.android.sdk.ppmt.storage.DBHandler;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSender {
    /**
     * Top-level and nested key names used in the request bodies; KEY_DEREG carries deleteMode as
     * the string "true" or "false" inside the basics object.
     */
    public static final String KEY_DEREG = "deregi";
    public static final String KEY_BASICS = "basics";
    public static final String KEY_CUSTOMS = "customs";
    public static final String KEY_DTS = "dts";
    public static final String KEY_START = "start";
    public static final String KEY_LOC = "loc";
    public static final String KEY_IAP = "iap";
    public static final String KEY_UC = "uc";

    private static final String TAG = DataSender.class.getSimpleName();
    /**
     * Trace of a run of failures: the first attempt stores 0 and schedules; retries then store 1
     * and 2 and schedule again; the third retry stores 3 and stops. That gives at most three
     * retries after the first attempt.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * 1000 * 60 * 3 = 180000 ms, so each retry runs three minutes after the failure.
     */
    private static final long RETRY_DELAY_TS = 1000 * 60 * 3;

    /**
     * Uploads location, in-app purchase and app usage rows in one request. On success it passes
     * the highest id sent to DBHandler.truncateCumulativeData. isRetry only chooses whether the
     * retry counter grows or restarts at 0.
     */
    public static void sendTrackingData(Context ctx, boolean isRetry) {
        if (!Ppmt.getTncAgreement(ctx)) {
            Slog.e(TAG, "tracking data send. not initialized or tnc agreement is false.");
            return;
        }

        if (isRetry) Slog.d(TAG, "retry send tracking data.");

        DBHandler db = DBHandler.open(ctx);
        if (db == null) {
            Slog.e(TAG, "send tracking data. db handler returns null.");
            return;
        }
        // The lists are read before the dereg check, so the database must be closed on every early
        // return below.
        ArrayList<TrackingData> locationData = db.getLocationSendDataList();
        ArrayList<TrackingData> iapData = db.getIapSendDataList();
        ArrayList<TrackingData> appUsageData = db.getAppUsageSendDataList();

        if (PrefManager.getInstance(ctx).getDeregState()) {
            Slog.d(TAG, "sendTracking data. dereg state.");
            db.close();
            return;
        }

        int size = locationData.size() + iapData.size() + appUsageData.size();
        if (size <= 0) {
            Slog.d(TAG, "no tracking data to send.");
            db.close();
            return;
        }

        // A value of -1 marks a kind with no rows, so it never wins the max below.
        long maxLoc = -1;
        long maxIap = -1;
        long maxApp = -1;

        // All three bodies are built even for empty lists, but only non-empty kinds are put into
        // the request, so an empty kind adds no key.
        JSONObject locObj = getLocationDataBody(locationData);
        JSONObject iapObj = getIapDataBody(iapData);
        JSONArray appObj = getAppUsageDataArray(appUsageData);

        JSONObject data = new JSONObject();
        try {
            if (locationData.size() > 0) {
                data.put(DataSender.KEY_LOC, locObj);
            }

            if (iapData.size() > 0) {
                data.put(DataSender.KEY_IAP, iapObj);
            }

            if (appUsageData.size() > 0) {
                data.put(DataSender.KEY_UC, appObj);
            }
        } catch (JSONException e) {
            Slog.w(TAG, "get tracking data error. " + e.toString());
        }

        // The last element of each list is treated as that kind's highest id. Example: location
        // ends at id 12, no iap rows (-1) and app usage ends at 15, which gives max = 15.
        if (locationData.size() > 0) maxLoc = locationData.get(locationData.size() - 1).mId;
        if (iapData.size() > 0) maxIap = iapData.get(iapData.size() - 1).mId;
        if (appUsageData.size() > 0) maxApp = appUsageData.get(appUsageData.size() - 1).mId;

        long max = Math.max(Math.max(maxLoc, maxIap), maxApp);

        TrackingRequest request = new TrackingRequest(ctx, data);
        NetworkResult result = NetworkManager.request(ctx, request, 60);
        if (result.isSuccess) {
            Slog.d(TAG, "tracking data sending succeeded. Code:" + result.responseCode + ", Message:" + result.responseMsg);
            db.truncateCumulativeData(max);
            DataManager.initRetryCountAndAlarm(ctx, "send_collected_data");
        } else {
            Slog.e(TAG, "tracking data sending failed. Code:" + result.responseCode + ", Message:" + result.responseMsg);
            // Codes 462 and 560 end the attempt with no retry; every other failure goes to the
            // retry helper.
            if (needRetry(result.responseCode)) {
                retryTrackingDataSend(ctx, isRetry);
            }
        }
        // The database stays open across the network request and is closed on both the success and
        // failure paths.
        db.close();
    }

    /**
     * Sends update rows not yet sent, together with pending "start" entries. It runs only if at
     * least one of three holds: such rows exist, start entries exist, or the ids-updated flag is
     * set.
     */
    public static void sendUpdatedData(Context ctx, boolean isRetry) {
        if (!Ppmt.getTncAgreement(ctx)) {
            Slog.e(TAG, "updated data send. not initialized or tnc agreement is false.");
            return;
        }

        if (isRetry) Slog.d(TAG, "retry send updated data.");

        DBHandler db = DBHandler.open(ctx);
        if (db == null) {
            Slog.e(TAG, "send updated data. db handler returns null.");
            return;
        }
        long sendYetCount = db.getSendYetDataCount();
        ArrayList<TrackingData> startDataList = db.getCumulativeRegSendDataList(DataSender.KEY_START);
        PrefManager pref = PrefManager.getInstance(ctx);
        if (pref.getDeregState()) {
            Slog.d(TAG, "send updated data. dereg state.");
            db.close();
            return;
        }
        if(sendYetCount <= 0 && startDataList.size() <= 0 && !pref.isIdsUpdated()) {
            Slog.d(TAG, "no updated data to send.");
            db.close();
            return;
        }

        // These are the rows that DBHandler.sendDoneUpdateData marks after success; the same list
        // object is passed back so only what was sent is marked.
        ArrayList<DataSender.UpdateData> dataList = db.getUpdateSendData();
        JSONObject data = getUpdatedDataBody(ctx, dataList, startDataList, false);
        UploadRequest request = new UploadRequest(ctx, data);
        NetworkResult result = NetworkManager.request(ctx, request, 60);
        if (result.isSuccess) {
            Slog.d(TAG, "updated data sending succeeded. Code:" + result.responseCode + ", Message:" + result.responseMsg);
            // On the first successful upload after init, the time is also stored as the last
            // force-reg and the first-init flag is cleared.
            if(pref.isFirstInit()) {
                pref.setLastForceReg(System.currentTimeMillis());
                pref.setIsFirstInit(false);
            }
            pref.setIdsUpdated(false);
            db.sendDoneUpdateData(dataList);
            // Cumulative start rows are truncated only up to the last id included in this request.
            if (startDataList.size() > 0) {
                long max = startDataList.get(startDataList.size() - 1).mId;
                db.truncateCumulativeRegData(max);
            }
            DataManager.initRetryCountAndAlarm(ctx, "send_updated_data");
        } else {
            Slog.e(TAG, "updated data sending failed. Code:" + result.responseCode + ", Message:" + result.responseMsg);
            if (needRetry(result.responseCode)) {
                retryUpdatedDataSend(ctx, isRetry);
            }
        }
        db.close();
    }

    /**
     * Like sendUpdatedData, but it sends every update row from getAllUpdateData regardless of sent
     * state, and always records the last force-reg time on success. The dereg check comes before
     * the database is opened, so no close is needed on that path.
     */
    public static void sendForceRegData(Context ctx, boolean isRetry) {
        if (!Ppmt.getTncAgreement(ctx)) {
            Slog.e(TAG, "cannot send reg data. tncAgree : false");
            return;
        }

        PrefManager pref = PrefManager.getInstance(ctx);
        if (pref.getDeregState()) {
            Slog.d(TAG, "cannot send reg data. dereg state");
            return;
        }

        DBHandler db = DBHandler.open(ctx);
        if (db == null) {
            Slog.e(TAG, "cannot send reg data. db null");
            return;
        }

        // The try/finally closes the database on every exit, including the early return for a null
        // list.
        try {
            ArrayList<UpdateData> dataList = db.getAllUpdateData();
            if (dataList == null) {
                Slog.e(TAG, "fail to send force-reg. update data empty");
                return;
            }
            ArrayList<TrackingData> startDataList = db.getCumulativeRegSendDataList(DataSender.KEY_START);
            JSONObject data = DataSender.getUpdatedDataBody(ctx, dataList, startDataList, false);

            UploadRequest request = new UploadRequest(ctx, data);
            NetworkResult result = NetworkManager.request(ctx, request, 60);
            if (result.isSuccess) {
                Slog.d(TAG, "send force-reg success. code:" + result.responseCode + ", msg:" +
                        result.responseMsg);

                db.sendDoneUpdateData(dataList);
                if (startDataList.size() > 0) {
                    long max = startDataList.get(startDataList.size() - 1).mId;
                    db.truncateCumulativeRegData(max);
                }
                DataManager.initRetryCountAndAlarm(ctx, "send_force_reg");
                pref.setLastForceReg(System.currentTimeMillis());
                pref.setIdsUpdated(false);
            } else {
                Slog.e(TAG, "fail to send force-reg. code:" + result.responseCode + ", msg:" + result.responseMsg);
                if (needRetry(result.responseCode)) {
                    retrySendForceReg(ctx, isRetry);
                }
            }
        } finally {
            db.close();
        }
    }

    /**
     * Sends the mandatory update rows with deregi set to "true". It does not check terms
     * agreement. It returns at once once a previous dereg has been recorded as sent.
     */
    public static void sendDereg(Context ctx, boolean isRetry) {
        PrefManager pref = PrefManager.getInstance(ctx);
        if (pref.getDeregSendDone()) { // dereg done
            return;
        }

        DBHandler db = DBHandler.open(ctx);
        if (db == null) {
            Slog.e(TAG, "send dereg. db handler returns null.");
            return;
        }
        ArrayList<UpdateData> dataList = db.getUpdateSendMandatoryData();
        // The database is closed right after reading, before the network call, because on success
        // DataManager.deleteAll runs afterwards.
        db.close();

        if (dataList == null) {
            Slog.e(TAG, "send dereg. mandatory data is null.");
            return;
        }

        // No start data is passed, so a dereg body never carries a "start" array.
        JSONObject data = DataSender.getUpdatedDataBody(ctx, dataList, null, true);

        UploadRequest request = new UploadRequest(ctx, data);
        NetworkResult result = NetworkManager.request(ctx, request, 60);

        if (result.isSuccess) {
            Slog.d(TAG, "dereg success.");
            DataManager.initRetryCountAndAlarm(ctx, "send_dereg");
            pref.setDeregSendDone(true);
            DataManager.deleteAll(ctx);
        } else {
            Slog.e(TAG, "dereg fail. Code:" + result.responseCode + ", Message:" + result.responseMsg);
            // Unlike the other senders, every failure code is retried here; needRetry is not
            // consulted.
            retryDeregSend(ctx, isRetry);
        }
    }

    /**
     * Builds the upload body. Rows of type "bs" go into basics and rows of type "cs" go into
     * customs; other types are dropped. bAgreement is filled with "false" when missing, and
     * bAgreementDate with the stored push agreement time. Example: rows (bs,k1,v1) and (cs,k2,v2)
     * with one start row "42" give
     * {"basics":{"deregi":"false","k1":"v1"},"customs":{"k2":"v2","bAgreement":"false","bAgreementDate":...},"dts":"<now>","start":[42]}.
     */
    private static JSONObject getUpdatedDataBody(Context ctx, ArrayList<UpdateData> updateData, ArrayList<TrackingData> startData, boolean deleteMode) {
        JSONObject data = new JSONObject();
        JSONObject basics = new JSONObject();
        JSONObject customs = new JSONObject();
        JSONArray t = new JSONArray();

        try {
            // basics always gets this key, so the basics length check below always passes and
            // basics is always sent.
            basics.put(KEY_DEREG, String.valueOf(deleteMode));

            for(UpdateData dt : updateData){
                String type = dt.mType;
                switch (type) {
                    case "bs":
                        basics.put(dt.mKey, dt.mValue);
                        break;
                    case "cs":
                        customs.put(dt.mKey, dt.mValue);
                        break;
                    default:
                        break;
                }
            }
            // Values already set from "cs" rows take precedence over these defaults.
            if (!customs.has("bAgreement")) {
                customs.put("bAgreement", String.valueOf(false));
            }

            if (!customs.has("bAgreementDate")) {
                customs.put("bAgreementDate", PrefManager.getInstance(ctx).getPushAgreementTime());
            }

            if (basics.length() > 0) {
                data.put(KEY_BASICS, basics);
            }
            if (customs.length() > 0) {
                data.put(DataSender.KEY_CUSTOMS, customs);
            }
            data.put(DataSender.KEY_DTS, String.valueOf(System.currentTimeMillis()));

            // Only rows typed "start" are added. The array is put whenever startData is non-empty,
            // so it can be empty if no row matched.
            if(startData != null){
                for (TrackingData sd : startData) {
                    String key = sd.mType;
                    switch (key) {
                        case "start":
                            t.put(Long.parseLong(sd.mData));
                            break;
                        default:
                            break;
                    }
                }
                if(startData.size() > 0)  data.put(KEY_START, t);
            }

        } catch (Exception e) {
            Slog.e(TAG, "json parsing error. getUpdatedDataBody. " + e.toString());
        }
        return data;
    }

    /**
     * Joins each row's raw text with commas inside one pair of braces, so each row must hold
     * member text such as "a":1. Rows "a":1 and "b":2 give {"a":1,"b":2}. An empty list gives {}.
     * If any row is malformed, the whole result falls back to an empty object.
     */
    private static JSONObject getLocationDataBody(ArrayList<TrackingData> locationData) {
        StringBuilder sb = new StringBuilder("{");
        String delimiter = "";
        for (TrackingData location : locationData) {
            sb.append(delimiter).append(location.mData);
            delimiter = ",";
        }
        sb.append("}");
        JSONObject locObject;
        try {
            locObject = new JSONObject(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            locObject = new JSONObject();
        }
        return locObject;
    }

    /**
     * Built the same way as the location body: row member texts are joined into one object, and
     * the result falls back to empty if any row is malformed.
     */
    private static JSONObject getIapDataBody(ArrayList<TrackingData> iapData) {
        StringBuilder sb = new StringBuilder("{");
        String delimiter = "";
        for (TrackingData iap : iapData) {
            sb.append(delimiter).append(iap.mData);
            delimiter = ",";
        }
        sb.append("}");
        JSONObject iapObject;
        try {
            iapObject = new JSONObject(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            iapObject = new JSONObject();
        }
        return iapObject;
    }

    /**
     * Each row must hold a complete JSON object, and the objects become array elements. A null row
     * turns into "", which fails to parse; that row and any other bad row are skipped alone, with
     * a warning.
     */
    private static JSONArray getAppUsageDataArray(ArrayList<TrackingData> appUsageData) {
        JSONArray appUsageObject = new JSONArray();
        for (TrackingData appUsage : appUsageData) {
            try {
                JSONObject tmpUsage = new JSONObject((appUsage.mData == null) ? "" : appUsage.mData);
                appUsageObject.put(tmpUsage);
            } catch (JSONException e) {
                Slog.w(TAG, "getAppUsageDataArray json error. ");
                e.printStackTrace();
            }
        }
        return appUsageObject;
    }

    /**
     * Only the status codes 462 and 560 suppress retries.
     */
    private static boolean needRetry(int code) {
        return code != 462 && code != 560;
    }

    /**
     * A first failure (isRetry false) resets the stored count to 0. A failure during a retry
     * raises it by one, and nothing is scheduled once it reaches MAX_RETRY_COUNT.
     */
    private static void retryUpdatedDataSend(Context ctx, boolean isRetry) {
        PrefManager pref = PrefManager.getInstance(ctx);
        int retryCount = 0;
        if (isRetry) {
            retryCount = pref.getUpdatedDataRetryCount() + 1;
            Slog.d(TAG, "send updated data retry count : " + retryCount);
        }
        pref.setUpdatedDataRetryCount(retryCount);
        if (retryCount >= MAX_RETRY_COUNT) {
            Slog.d(TAG, "over max retry : send updated data");
        } else {
            Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_UPDATED_DATA).putExtra("is_retry", true).build();
            Job.getScheduler().schedule(ctx, job, System.currentTimeMillis() + RETRY_DELAY_TS);
        }
    }

    /**
     * Same counting as the updated-data retry, but with the tracking counter and the
     * SEND_TRACKING_DATA event.
     */
    private static void retryTrackingDataSend(Context ctx, boolean isRetry) {
        PrefManager pref = PrefManager.getInstance(ctx);
        int retryCount = 0;
        if (isRetry) {
            retryCount = pref.getTrackingDataRetryCount() + 1;
            Slog.d(TAG, "send tracking data retry count : " + retryCount);
        }
        pref.setTrackingDataRetryCount(retryCount);
        if (retryCount >= MAX_RETRY_COUNT) {
            Slog.d(TAG, "over max retry : send tracking data");
        } else {
            Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_TRACKING_DATA).putExtra("is_retry", true).build();
            Job.getScheduler().schedule(ctx, job, System.currentTimeMillis() + RETRY_DELAY_TS);
        }
    }

    /**
     * Same counting with the dereg counter. The scheduled job runs sendDereg again with is_retry
     * set.
     */
    private static void retryDeregSend(Context ctx, boolean isRetry) {
        PrefManager pref = PrefManager.getInstance(ctx);
        int retryCount = 0;
        if (isRetry) {
            retryCount = pref.getDeregRetryCount() + 1;
            Slog.d(TAG, "dereg retry count : " + retryCount);
        }
        pref.setDeregRetryCount(retryCount);
        if (retryCount >= MAX_RETRY_COUNT) {
            Slog.d(TAG, "over max retry : dereg");
        } else {
            Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_DEREG_REQUEST).putExtra("is_retry", true).build();
            Job.getScheduler().schedule(ctx, job, System.currentTimeMillis() + RETRY_DELAY_TS);
        }
    }

    /**
     * Same counting with the force-reg counter and the SEND_FORCE_REG_DATA event.
     */
    private static void retrySendForceReg(Context ctx, boolean isRetry) {
        PrefManager pref = PrefManager.getInstance(ctx);
        int retryCount = 0;
        if (isRetry) {
            retryCount = pref.getForceRegRetryCount() + 1;
            Slog.d(TAG, "force-reg retry count : " + retryCount);
        }
        pref.setForceRegRetryCount(retryCount);
        if (retryCount >= MAX_RETRY_COUNT) {
            Slog.d(TAG, "over max retry : force-reg");
        } else {
            Job job = new Job.Builder().setEvent(Job.CommonEvent.SEND_FORCE_REG_DATA).putExtra("is_retry", true).build();
            Job.getScheduler().schedule(ctx, job, System.currentTimeMillis() + RETRY_DELAY_TS);
        }
    }

    /**
     * One key/value row with a type that routes it to basics ("bs") or customs ("cs") when the
     * body is built.
     */
    public static class UpdateData implements Parcelable {
        public String mKey;
        public String mValue;
        public String mType;

        public UpdateData(String name, String value, String type) {
            // Nulls become empty strings, so the body builder's switch on mType never sees null
            // from this constructor.
            name = (name == null) ? "" : name;
            value = (value == null) ? "" : value;
            type = (type == null) ? "" : type;

            mKey = name;
            mValue = value;
            mType = type;
        }

        /**
         * Reads the fields in the same order that writeToParcel writes them: key, value, then
         * type. Both sides must change together.
         */
        protected UpdateData(Parcel in) {
            mKey = in.readString();
            mValue = in.readString();
            mType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mKey);
            dest.writeString(mValue);
            dest.writeString(mType);
        }

        public static final Creator<UpdateData> CREATOR = new Creator<UpdateData>() {
            @Override
            public UpdateData createFromParcel(Parcel in) {
                return new UpdateData(in);
            }

            @Override
            public UpdateData[] newArray(int size) {
                return new UpdateData[size];
            }
        };
    }

    /**
     * One stored row. The senders use mId as the truncation bound, match mType against "start",
     * and use mData as raw JSON text.
     */
    public static class TrackingData {
        public long mId;
        public String mType;
        public String mData;

        public TrackingData(long id, String type, String data) {
            mId = id;
            mType = type;
            mData = data;
        }
    }
}
