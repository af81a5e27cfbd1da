/*
 * Processes server-driven privacy requests in two stages. handleGDPRMessage only takes the request
 * id out of an incoming message and queues it as a GDPR task. requestGetGDPR, given such an id,
 * fetches the request from the server, and onGetGDPRSuccess applies it either as an opt-in change
 * or as an app filter rectification. Only when applying succeeds does requestPostGDPR report the
 * same request id back. Both network stages need a non-empty app id and SMP id from stored
 * settings, and JSON errors are caught and logged rather than thrown to the caller.
 */
package com.samsung.android.sdk.smp.gdpr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.SmpAppFilter;
import com.samsung.android.sdk.smp.common.network.NetworkManager;
import com.samsung.android.sdk.smp.common.network.NetworkResult;
import com.samsung.android.sdk.smp.common.preference.InitOptionsHolder;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GDPRManager {
    private static final String TAG = GDPRManager.class.getSimpleName();
    private static final String USERDATA = "userdata";
    public static final String GDPR_REQUEST_ID = "requestId";
    private static final String STATUS = "status";
    private static final String GDPR_REQUEST_TYPE = "gdprRequestType";
    private static final String OPTIN = "optin";
    private static final String OPTIN_TIME = "optinsts";
    private static final String MODIFIED_FILTER = "modifiedFilter";
    private static final String TYPE_UNSUBSCRIBE = "UNSUBSCRIBE";
    private static final String TYPE_RECTIFICATION = "RECTIFICATION";
    private static final String STATUS_COMPLETED = "COMPLETED";

    /**
     * Does no network work itself: the id is handed to the task dispatcher so the fetch runs on
     * the service. A message without a userdata object or its requestId string throws
     * JSONException, which is only logged, so no task is queued.
     */
    public static void handleGDPRMessage(Context context, JSONObject data) {
        try {
            JSONObject userdata = data.getJSONObject(USERDATA);
            String requestId = userdata.getString(GDPR_REQUEST_ID);

            Bundle bundle = new Bundle();
            bundle.putString(GDPR_REQUEST_ID, requestId);
            STask task = new STask(STask.CommonAction.GDPR, bundle);
            STaskDispatcher.dispatchOnService(context, task);
        } catch (JSONException e) {
            SmpLog.e(TAG, "Fail to handle GDPR:invalid message. " + e.toString());
        }
    }

    /**
     * Returns after logging when the app id or SMP id is empty. The UID is read but not checked,
     * so an empty one still goes into the request. Only a successful result reaches
     * onGetGDPRSuccess; a failed one is logged with its code and is not retried here.
     */
    public static void requestGetGDPR(Context context, String requestId) {
        String appId = InitOptionsHolder.getInstance().getAppId(context);
        if (TextUtils.isEmpty(appId)) {
            SmpLog.e(TAG, "Fail to get GDPR:appid null");
            return;
        }

        PrefManager prefManager = PrefManager.getInstance(context);
        String smpID = prefManager.getSmpID();
        if (TextUtils.isEmpty(smpID)) {
            SmpLog.e(TAG, "Fail to get GDPR:smpid null");
            return;
        }

        String uid = prefManager.getUID();

        GetGDPRRequest networkRequest = new GetGDPRRequest(appId, requestId, smpID, uid);
        NetworkResult result = NetworkManager.request(context, networkRequest, 60);
        if (result.isSuccess()) {
            SmpLog.i(TAG, "Get GDPR success");

            String msg = result.getResponseMsg();
            onGetGDPRSuccess(context, requestId, msg);

        } else {
            SmpLog.e(TAG, "Fail to handle GDPR request. error code:" + result.getResponseCode() +
                    ", error msg:" + result.getResponseMsg());
        }
    }

    private static void onGetGDPRSuccess(Context context, String requestId, String msg) {
        try {
            JSONObject jsonData = new JSONObject(msg);
            String status = jsonData.getString(STATUS);
            // A request the server already marks COMPLETED is neither applied again nor reported
            // back.
            if(STATUS_COMPLETED.equals(status)) {
                SmpLog.w(TAG, "Stop GDPR request. status:" + status);
                return;
            }

            boolean isSuccess = false;
            String type = jsonData.getString(GDPR_REQUEST_TYPE);
            // Any type other than the two handled leaves isSuccess false, so the request is not
            // posted back as done.
            switch (type) {
                case TYPE_UNSUBSCRIBE:
                    isSuccess = unsubscribe(context, jsonData);
                    break;
                case TYPE_RECTIFICATION:
                    isSuccess = rectification(context, jsonData);
                    break;
            }

            if(isSuccess) {
                requestPostGDPR(context, requestId);
            }

        } catch (JSONException e) {
            SmpLog.e(TAG, "Fail to get GDPR request. " + e.toString());
        }
    }

    /**
     * Both values are read before either preference is written. A missing optin or optinsts field
     * therefore throws before any change, and the caller skips the post. Returns true once both
     * values are stored.
     */
    private static boolean unsubscribe(Context context, JSONObject jsonData) throws JSONException {
        boolean isOptIn = jsonData.getBoolean(OPTIN);
        long optInTime = jsonData.getLong(OPTIN_TIME);

        PrefManager prefManager = PrefManager.getInstance(context);
        prefManager.setOptIn(isOptIn);
        prefManager.setOptInTime(optInTime);
        SmpLog.hi(TAG, "Apply the GDPR. optin:" + isOptIn + ", time:" + optInTime);

        return true;
    }

    private static boolean rectification(Context context, JSONObject jsonData) throws JSONException {
        Map<String, String> map = new HashMap<>();

        // The field is read as text and then parsed, so its string form must be a JSON array of
        // objects. For example, [{"a":"1"},{"b":"2"}] becomes the map {a=1, b=2}. A later entry
        // with the same key overwrites an earlier one, and an entry with no keys adds nothing.
        JSONArray modifiedLst = new JSONArray(jsonData.getString(MODIFIED_FILTER));
        for (int i = 0; i < modifiedLst.length(); i++) {
            JSONObject jsonObject = modifiedLst.getJSONObject(i);
            Iterator<?> keys = jsonObject.keys();
            // only the first key of each entry is applied
            if (keys.hasNext()) {
                String key = (String)keys.next();
                map.put(key, jsonObject.getString(key));
            }
        }

        // A failure inside SmpAppFilter.set is turned into false, so the request is not reported
        // as applied.
        try {
            SmpAppFilter.set(context, map);
            return true;
        } catch (Exception e) {
            SmpLog.e(TAG, "rectification error. " + e.toString());
        }
        return false;
    }

    /**
     * Re-reads and re-checks the app id and SMP id instead of reusing the ones from the fetch. A
     * failed post is only logged.
     */
    private static void requestPostGDPR(Context context, String requestId) {
        String appId = InitOptionsHolder.getInstance().getAppId(context);
        if (TextUtils.isEmpty(appId)) {
            SmpLog.e(TAG, "Fail to post GDPR:appid null");
            return;
        }

        PrefManager prefManager = PrefManager.getInstance(context);
        String smpID = prefManager.getSmpID();
        if (TextUtils.isEmpty(smpID)) {
            SmpLog.e(TAG, "Fail to post GDPR:smpid null");
            return;
        }

        String uid = prefManager.getUID();
        PostGDPRRequest networkRequest = new PostGDPRRequest(appId, requestId, smpID, uid);
        NetworkResult result = NetworkManager.request(context, networkRequest, 60);
        if (result.isSuccess()) {
            SmpLog.i(TAG, "Post GDPR Success");
        } else {
            SmpLog.e(TAG, "Fail to post GDPR request. error code:" + result.getResponseCode() +
                    ", error msg:" + result.getResponseMsg());
        }
    }
}
