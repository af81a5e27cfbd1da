/*
 * Base class for requests whose body is a JSON object. Subclasses supply getJsonRequestBody and a
 * gzip flag, and getRequestBody serialises that object. The helpers merge shared data from
 * PrefManager and DeviceInfo into a subclass's body. appendIdsBody or appendUploadIdsBody write
 * the "ids" object and, in test mode, a "test" filter, while appendBasicBody fills a "basics"
 * object. They need a non-null context and change the object passed in.
 */
package com.samsung.android.sdk.ppmt.network.request;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.common.DeviceInfo;
import com.samsung.android.sdk.ppmt.common.Slog;
import com.samsung.android.sdk.ppmt.common.TestModeManager;
import com.samsung.android.sdk.ppmt.exception.PpmtInternalException;
import com.samsung.android.sdk.ppmt.storage.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkJSonRequest extends NetworkRequest {
    private static final String TAG = NetworkJSonRequest.class.getSimpleName();

    protected Context mContext;

    private static final String KEY_IDS = "ids";
    private static final String KEY_PID = "pid";
    private static final String KEY_PPMTID = "ppmtid";
    private static final String KEY_UID = "uid";
    private static final String KEY_TEST = "test";

    public NetworkJSonRequest(Context context) {
        mContext = context;
    }

    public abstract JSONObject getJsonRequestBody() throws PpmtInternalException.InvalidDataException;

    /**
     * Merges into any "basics" object already present, filling only the keys it lacks, so values
     * already set are kept; e.g. basics {"cc":"x"} keeps cc and gains mcc and nmcc. Lookups that
     * return null are stored as "", so all three keys end up present.
     */
    public void appendBasicBody(JSONObject jo) throws JSONException {
        JSONObject basicData;
        if (jo.has("basics")) {
            basicData = jo.getJSONObject("basics");
        } else {
            basicData = new JSONObject();
        }

        if (!basicData.has("mcc")) {
            String smcc = DeviceInfo.getSimMcc(mContext);
            if(smcc ==null) smcc = "";
            basicData.put("mcc", smcc);
        }

        if (!basicData.has("nmcc")) {
            String nmcc = DeviceInfo.getNetMcc(mContext);
            if(nmcc ==null) nmcc = "";
            basicData.put("nmcc", nmcc);
        }

        if (!basicData.has("cc")) {
            // cc comes from stored preferences rather than from DeviceInfo.
            String cc = PrefManager.getInstance(mContext).getCountryIso();
            if(cc ==null) cc = "";
            basicData.put("cc", cc);
        }

        jo.put("basics", basicData);
    }

    /**
     * Use for data upload to add pid
     */
    public void appendUploadIdsBody(JSONObject jo) throws JSONException, PpmtInternalException.InvalidDataException {
        if (mContext == null) {
            Slog.e(TAG, "fail to create network request. context null");
            throw new PpmtInternalException.InvalidDataException();
        }

        PrefManager prefManager = PrefManager.getInstance(mContext);
        String pid = prefManager.getPID();
        String ptype = prefManager.getPType();
        String aid = prefManager.getAID();
        String uid = prefManager.getUID();
        String ppmtId = prefManager.getPpmtID();

        // pid, ptype, aid and ppmtId must all be non-empty; uid is not checked, and org.json's put
        // drops the key when uid is null.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(ptype) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(ppmtId)) {
            Slog.e(TAG, "Mandatory data is empty : pid(" + pid + "), ptype(" + ptype +
                    "), aid(" + aid + "), ppmtId(" + ppmtId + ")");
            throw new PpmtInternalException.InvalidDataException();
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_PID, pid);
        jsonObject.put("ptype", ptype);
        jsonObject.put("aid", aid);
        jsonObject.put(KEY_UID, uid);
        jsonObject.put(KEY_PPMTID, ppmtId);

        // Replaces any existing "ids" entry on repeated calls.
        jo.put(KEY_IDS, jsonObject);

        // The test filter is added only while TestModeManager reports test mode for this context.
        if (TestModeManager.isTestMode(mContext)) {
            jo.put(KEY_TEST, TestModeManager.getTestFilterJo());
        }
    }
    
    /**
     * Same as appendUploadIdsBody except that the pid is neither required nor written, so only
     * ptype, aid, uid and ppmtid go into "ids".
     */
    public void appendIdsBody(JSONObject jo) throws JSONException, PpmtInternalException.InvalidDataException {
        if (mContext == null) {
            Slog.e(TAG, "fail to create network request. context null");
            throw new PpmtInternalException.InvalidDataException();
        }

        PrefManager prefManager = PrefManager.getInstance(mContext);
        String ptype = prefManager.getPType();
        String aid = prefManager.getAID();
        String uid = prefManager.getUID();
        String ppmtId = prefManager.getPpmtID();
        
        if (TextUtils.isEmpty(ptype) || TextUtils.isEmpty(aid) || TextUtils.isEmpty(ppmtId)) {
            Slog.e(TAG, "Mandatory data is empty : ptype(" + ptype + 
                    "), aid(" + aid + "), ppmtId(" + ppmtId + ")");
            throw new PpmtInternalException.InvalidDataException();
        }
        
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ptype", ptype);
        jsonObject.put("aid", aid);
        jsonObject.put(KEY_UID, uid);
        jsonObject.put(KEY_PPMTID, ppmtId);
        
        jo.put(KEY_IDS, jsonObject);

        if (TestModeManager.isTestMode(mContext)) {
            jo.put(KEY_TEST, TestModeManager.getTestFilterJo());
        }
    }

    @Override
    public String getRequestBody() throws PpmtInternalException.InvalidDataException {
        // A subclass may return null, which gives a null body rather than the string "null".
        JSONObject jsonBody = getJsonRequestBody();
        return jsonBody == null ? null : jsonBody.toString();
    }

    /**
     * Per-subclass flag; among these classes only TrackingRequest returns true.
     */
    public abstract boolean isGzipEnabled();
}
