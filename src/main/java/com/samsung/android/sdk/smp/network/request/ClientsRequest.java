/*
 * Assembles the client report for one app and identifier: a timestamp and basic data, then app
 * filter, app start, session and marketing sections only when non-empty, and test data when
 * present. The marketing array placed in the body is kept so a caller can read it back after the
 * body is built. Compression follows the activity-tracking preference, which is read once at
 * construction.
 */
package com.samsung.android.sdk.smp.network.request;

import android.content.Context;

import com.samsung.android.sdk.smp.common.SmpLog;
import com.samsung.android.sdk.smp.common.TestModeUtil;
import com.samsung.android.sdk.smp.data.DataManager;
import com.samsung.android.sdk.smp.exception.InternalException;
import com.samsung.android.sdk.smp.network.NetworkParameter;
import com.samsung.android.sdk.smp.storage.PrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * REST Request to Clients v3
 */
public class ClientsRequest extends NetworkJSonRequest {
    private static final String TAG = ClientsRequest.class.getSimpleName();
    private Context context;
    private JSONArray marketingData;
    private String smpId;
    private String appId;
    /**
     * Fixed at construction, so a later change to the preference does not affect an existing
     * request.
     */
    private boolean isTrackingEnabled = false;

    public ClientsRequest(Context context, String appId, String smpId) {
        this.context = context;
        this.appId = appId;
        this.smpId = smpId;

        // Tracking Info read
        PrefManager prefManager = new PrefManager(context);
        isTrackingEnabled = prefManager.getActivityTrackingEnabled();
    }

    @Override
    public boolean isGzipEnabled() {
        return isTrackingEnabled;
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        try {
            JSONObject root = new JSONObject();
            root.put("currentdts", System.currentTimeMillis());
            root.put("basic", DataManager.getBasicData(context));

            // Each optional section is left out when it is null or empty, so the body never
            // carries an empty array or object for it.
            JSONObject appFilterData = DataManager.getAppFilterData(context);
            if (appFilterData != null && appFilterData.length() > 0) {
                root.put("appfilter", appFilterData);
            }

            JSONArray appStartData = DataManager.getAppStartData(context);
            if (appStartData != null && appStartData.length() > 0) {
                root.put("appstart", appStartData);
            }

            JSONArray sessionData = DataManager.getSessionData(context);
            if (sessionData != null && sessionData.length() > 0) {
                root.put("session", sessionData);
            }

            // Stored in the field rather than a local so getMarketingData returns exactly the
            // marketing entries that went into this body.
            marketingData = DataManager.getMarketingData(context);
            if (marketingData != null && marketingData.length() > 0) {
                root.put("marketing", marketingData);
            }

            JSONObject testInfo = DataManager.getTestData();
            if (testInfo != null) {
                SmpLog.h(TAG, "test device : " + TestModeUtil.getDeviceNickname());
                root.put("test", testInfo);
            }
            return root;
        } catch (JSONException e) {
            throw new InternalException.InvalidDataException();
        }
    }

    @Override
    public String getServerUrl() {
        // For example, app "a1" and id "s9" give the common prefix followed by /a1/clients/s9.
        return NetworkParameter.SMP_SERVER + NetworkParameter.COMMON_POST_URI + "/" + appId + NetworkParameter.CLIENTS_URI + "/" + smpId;
    }

    /**
     * Returns null until getJsonRequestBody has run; afterwards it may still be null or empty, in
     * which case no marketing section was sent.
     */
    public JSONArray getMarketingData() {
        return marketingData;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }
}
