/*
 * Builds the POST request that uploads a batch of stored acks. The body carries the current push
 * type and token from preferences plus one JSON object per ack. The URL is the base URL with the
 * app ID and "ack" appended. AckManager.sendAck creates one per upload and passes it to
 * NetworkManager.
 */
package com.samsung.android.sdk.smp.push.ack;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.sdk.smp.common.database.entity.AckDataEntity;
import com.samsung.android.sdk.smp.common.exception.InternalException;
import com.samsung.android.sdk.smp.common.network.NetworkJSonRequest;
import com.samsung.android.sdk.smp.common.preference.PrefManager;
import com.samsung.android.sdk.smp.common.util.SmpLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AckRequest extends NetworkJSonRequest {

    private static final String TAG = AckRequest.class.getSimpleName();

    private final Context mContext;
    private final String mAppId;
    private final ArrayList<AckDataEntity> mAckList;

    AckRequest(Context context, String appId, ArrayList<AckDataEntity> ackList) {
        mContext = context;
        mAppId = appId;
        mAckList = ackList;
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {

        // The push type and token are read when the body is built, not when the request is
        // created; missing values are sent as empty strings.
        PrefManager pref = PrefManager.getInstance(mContext);
        String pushToken = pref.getPushToken();
        String pType = pref.getPushType();

        JSONObject reqBody = new JSONObject();
        try {
            reqBody.put("ptype", pType == null ? "" : pType);
            reqBody.put("pushtoken", pushToken == null ? "" : pushToken);

            JSONArray ackArray = new JSONArray();

            // The array keeps list order, and an empty list gives an empty "data" array.
            for(AckDataEntity ackData : mAckList) {
                ackArray.put(convertAckDataToJson(ackData));
            }
            reqBody.put("data", ackArray);

        } catch (JSONException e) {
            SmpLog.e(TAG, e.toString());
            // A JSON failure is turned into InvalidDataException, the exception this method
            // declares.
            throw new InternalException.InvalidDataException();
        }
        return reqBody;
    }

    /**
     * The error keys are added only when non-empty, so an ack saved with null errors becomes just
     * {"requestID":"smp-12-ab","timestamp":...}, while a failed one also carries, e.g.,
     * "errorCode":"EACK001","errorMsg":"fcm".
     */
    private JSONObject convertAckDataToJson(AckDataEntity ackData) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("requestID", ackData.getRequestId() != null ? ackData.getRequestId(): "");
        data.put("timestamp", ackData.getTimestamp());

        if(!TextUtils.isEmpty(ackData.getErrorCode())) data.put("errorCode", ackData.getErrorCode());
        if(!TextUtils.isEmpty(ackData.getErrorMsg())) data.put("errorMsg", ackData.getErrorMsg());

        return data;
    }

    @Override
    public String getServerUrl() {
        // Appends the app ID and then "ack" as separate path segments to the base URL, so an app
        // ID "abc" gives <base>/abc/ack.
        return getBaseUrl().buildUpon()
                .appendPath(mAppId)
                .appendPath("ack").toString();
    }

    @Override
    public int getRequestMethod() {
        return com.android.volley.Request.Method.POST;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }

}
