/*
 * Builds the URL and JSON body for uploading client data, and decides whether there is anything
 * new to send. A Builder checks the four required inputs and collects optional sections, and build
 * passes them by reference to a private constructor. getJsonRequestBody writes only the optional
 * sections that are not empty. hasDataChanged compares basic, app-filter and referrer-key data
 * with copies kept in PrefManager and treats any pending app-start, session or marketing entries
 * as a change.
 */
package com.samsung.android.sdk.smp.data;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.DeviceInfoUtil;
import com.samsung.android.sdk.smp.common.util.JSONUtil;
import com.samsung.android.sdk.smp.common.util.SmpLog;
import com.samsung.android.sdk.smp.testmode.TestModeChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ClientsRequest extends NetworkJSonRequest {
    private static final String TAG = ClientsRequest.class.getSimpleName();

    private final Context mContext;
    private final String mAppId;
    private final String mSmpId;
    private final JSONObject mBasicData;
    private JSONObject mAppFilterData;
    private final JSONArray mAppReferrerKeyData;
    private final JSONArray mAppStartData;
    private final JSONArray mSessionData;
    private final JSONArray mMarketingData;
    private final JSONObject mTestData;
    /**
     * Defaults to false, so gzip stays off until setTrackingEnabled(true) is called.
     */
    private boolean mIsTrackingEnabled;


    private ClientsRequest(Context context, String appId, String smpId, JSONObject basicData, JSONObject appFilter,
                           JSONArray appReferrerKey, JSONArray appStart, JSONArray session, JSONArray marketing,
                           JSONObject testData) {
        mContext = context;
        mAppId = appId;
        mSmpId = smpId;
        mBasicData = basicData;
        mAppFilterData = appFilter;
        mAppReferrerKeyData = appReferrerKey;
        mAppStartData = appStart;
        mSessionData = session;
        mMarketingData = marketing;
        mTestData = testData;
    }


    @Override
    public int getRequestMethod() {
        return 1;
    }


    @Override
    public boolean isGzipEnabled() {
        return mIsTrackingEnabled;
    }


    /**
     * Appends three path segments to the base URL, giving <base>/<appId>/clients/<smpId>; both ids
     * are non-empty because the Builder rejects empty ones.
     */
    @Override
    public String getServerUrl() {
        return getBaseUrl()
                .buildUpon()
                .appendPath(mAppId)
                .appendPath("clients")
                .appendPath(mSmpId)
                .toString();
    }


    /**
     * "currentdts" is the time the body is built, not the time of construction, and "basic" is
     * always present. Each optional section is left out when JSONUtil.isEmpty reports it empty.
     * Any JSONException becomes InvalidDataException.
     */
    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("currentdts", System.currentTimeMillis());
            bodyObject.put("basic", mBasicData);

            if (!JSONUtil.isEmpty(mAppFilterData)) {
                bodyObject.put("appfilter", mAppFilterData);
            }

            if (!JSONUtil.isEmpty(mAppReferrerKeyData)) {
                bodyObject.put("appReferrerKey", mAppReferrerKeyData);
            }

            if (!JSONUtil.isEmpty(mAppStartData)) {
                bodyObject.put("appstart", mAppStartData);
            }

            if (!JSONUtil.isEmpty(mSessionData)) {
                bodyObject.put("session", mSessionData);
            }

            if (!JSONUtil.isEmpty(mMarketingData)) {
                bodyObject.put("marketing", mMarketingData);
            }

            if (!JSONUtil.isEmpty(mTestData)) {
                SmpLog.hi(TAG, "test device : " + TestModeChecker.getDeviceNickname());
                bodyObject.put("test", mTestData);
            }

            return bodyObject;

        } catch (JSONException e) {
            SmpLog.e(TAG, e.toString());
            throw new InternalException.InvalidDataException();
        }
    }


    protected void setTrackingEnabled(boolean isTrackingEnabled) {
        mIsTrackingEnabled = isTrackingEnabled;
    }


    /**
     * The app-filter section is the only non-final one, so it can still be replaced after build.
     */
    protected void updateAppFilterData(JSONObject appFilterData) {
        mAppFilterData = appFilterData;
    }


    /**
     * Returns true at the first difference. The comparisons are done on JSON text, so the same
     * values in a different key order still count as a change. App-filter and referrer-key values
     * that JSONUtil.isEmpty reports empty become "" on both sides, so empty and missing compare
     * equal. App-start, session and marketing data are never compared: merely having any of them
     * counts as a change.
     */
    protected boolean hasDataChanged() {
        PrefManager prefManager = PrefManager.getInstance(mContext);

        // compare basic data
        String basicData = refineBasicData(mBasicData.toString());
        String prevBasicData = refineBasicData(prefManager.getPrevBasicData());
        if (!basicData.equals(prevBasicData)) {
            return true;
        }

        // compare app filter data
        String prevAppFilterData = prefManager.getPrevAppFilterData();
        String appFilterData = JSONUtil.isEmpty(mAppFilterData) ?
                "" : mAppFilterData.toString();
        prevAppFilterData = JSONUtil.isEmpty(prevAppFilterData) ?
                "" : prevAppFilterData;
        if (!appFilterData.equals(prevAppFilterData)) {
            return true;
        }

        // compare app referrer key data
        String prevAppReferrerKeyData = prefManager.getPrevAppReferrerKeyData();
        String appReferrerKeyData = JSONUtil.isEmpty(mAppReferrerKeyData) ?
                "" : mAppReferrerKeyData.toString();
        prevAppReferrerKeyData = JSONUtil.isEmpty(prevAppReferrerKeyData) ?
                "" : prevAppReferrerKeyData;
        if (!appReferrerKeyData.equals(prevAppReferrerKeyData)) {
            return true;
        }

        // has app start data
        if (!JSONUtil.isEmpty(mAppStartData)) {
            return true;
        }

        // has session data
        if (!JSONUtil.isEmpty(mSessionData)) {
            return true;
        }

        // has marketing data
        return !JSONUtil.isEmpty(mMarketingData);
    }


    /**
     * Drops initsts and confv always, and sdkv and appv on push-service devices, so a change in
     * those keys alone does not count as new data. If the text does not parse as JSON, it is
     * returned unchanged and compared as a raw string.
     */
    private String refineBasicData(String oldData) {
        String refinedData = oldData;

        try {
            JSONObject dataObj = new JSONObject(oldData);
            dataObj.remove("initsts");
            dataObj.remove("confv");

            if (DeviceInfoUtil.isSamsungPushService(mContext)) {
                dataObj.remove("sdkv");
                dataObj.remove("appv");
            }

            refinedData = dataObj.toString();

        } catch (Exception e) {
            // ignore
        }

        return refinedData;
    }


    protected JSONArray getMarketingData() {
        return mMarketingData;
    }


    /**
     * Checks only for null, so an empty test object counts here even though getJsonRequestBody
     * leaves it out of the body.
     */
    protected boolean hasTestData() {
        return mTestData != null;
    }


    protected JSONObject getBasicData() {
        return mBasicData;
    }


    protected JSONObject getAppFilterData() {
        return mAppFilterData;
    }


    protected JSONArray getAppReferrerKeyData() {
        return mAppReferrerKeyData;
    }


    /**
     * Required values go through the constructor, which throws BuildClientsException with SMP_0401
     * on a null context or basicData, or on an empty appId or smpId. Optional sections may stay
     * null and are then omitted from the body.
     */
    protected static final class Builder {
        private final Context mContext;
        private final String mAppId;
        private final String mSmpId;
        private final JSONObject mBasicData;
        private JSONObject mAppFilterData;
        private JSONArray mAppReferrerKeyData;
        private JSONArray mAppStartData;
        private JSONArray mSessionData;
        private JSONArray mMarketingData;
        private JSONObject mTestData;


        public Builder(Context context, String appId, String smpId, JSONObject basicData)
                throws InternalException.BuildClientsException {

            if (context == null) {
                SmpLog.he(TAG, "create builder fail. context null");
                throw new InternalException.BuildClientsException("SMP_0401", "Internal error");
            }

            if (TextUtils.isEmpty(appId)) {
                SmpLog.he(TAG, "create builder fail. appId null");
                throw new InternalException.BuildClientsException("SMP_0401", "Internal error");
            }

            if (TextUtils.isEmpty(smpId)) {
                SmpLog.he(TAG, "create builder fail. smpId null");
                throw new InternalException.BuildClientsException("SMP_0401", "Internal error");
            }

            if (basicData == null) {
                SmpLog.he(TAG, "create builder fail. basicData null");
                throw new InternalException.BuildClientsException("SMP_0401", "Internal error");
            }

            mContext = context;
            mAppId = appId;
            mSmpId = smpId;
            mBasicData = basicData;
        }


        public Builder setAppFilterData(JSONObject appFilterData) {
            mAppFilterData = appFilterData;
            return this;
        }


        public Builder setAppReferrerKeyData(JSONArray appReferrerKeyData) {
            mAppReferrerKeyData = appReferrerKeyData;
            return this;
        }


        public Builder setAppStartData(JSONArray appStartData) {
            mAppStartData = appStartData;
            return this;
        }


        public Builder setSessionData(JSONArray sessionData) {
            mSessionData = sessionData;
            return this;
        }


        public Builder setMarketingData(JSONArray marketingData) {
            mMarketingData = marketingData;
            return this;
        }


        public Builder setTestData(JSONObject testData) {
            mTestData = testData;
            return this;
        }


        /**
         * Passes the collected references straight through, so later changes to those JSON objects
         * also show up in the request.
         */
        public ClientsRequest build() {
            return new ClientsRequest(mContext, mAppId, mSmpId, mBasicData, mAppFilterData, mAppReferrerKeyData, mAppStartData,
                    mSessionData, mMarketingData, mTestData);
        }
    }
}
