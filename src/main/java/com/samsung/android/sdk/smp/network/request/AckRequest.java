/*
 * Builds the JSON body that acknowledges received push messages: the app id, push type and push
 * token from global data head the body, and each queued acknowledgement becomes one entry in its
 * data array. The body is sent uncompressed to the acknowledgement path under the common
 * applications prefix.
 */
package com.samsung.android.sdk.smp.network.request;

import android.content.Context;

import com.samsung.android.sdk.smp.common.GlobalData;
import com.samsung.android.sdk.smp.common.SmpLog;
import com.samsung.android.sdk.smp.data.AckData;
import com.samsung.android.sdk.smp.exception.InternalException;
import com.samsung.android.sdk.smp.network.NetworkParameter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * REST Request to Ack
 */
public class AckRequest extends NetworkJSonRequest {
    private static final String TAG = AckRequest.class.getSimpleName();
    /**
     * Error code attached to an entry whose recorded push type differs from the current one.
     */
    private static final String ERROR_CODE_001 = "EACK001";

    private Context context;
    private ArrayList<AckData> ackList;

    public AckRequest(Context context, ArrayList<AckData> ackList) {
        this.context = context;
        this.ackList = ackList;
    }

    @Override
    public boolean isGzipEnabled() {
        return false;
    }

    @Override
    protected JSONObject getJsonRequestBody() throws InternalException.InvalidDataException {
        GlobalData globalData = GlobalData.getInstance();
        String appId = globalData.getAppId(context);
        String token = globalData.getPushToken(context);
        String type = globalData.getPushType(context);

        JSONObject root = new JSONObject();
        try {
            // Null identifiers are sent as empty strings, so these keys are present in every body.
            root.put("aid", (appId == null) ? "" : appId);
            root.put("ptype", (type == null) ? "" : type);
            root.put("pushtoken", (token == null) ? "" : token);

            JSONArray array = new JSONArray();
            for (AckData ack : ackList) {
                JSONObject node = new JSONObject();
                node.put("requestID", (ack.requestId == null) ? "" : ack.requestId);
                node.put("timestamp", ack.timestamp);
                // A flagged entry carries its own push type as the message; for example, an entry
                // recorded as "spp" while the current type is "fcm" gets errorCode EACK001 and
                // errorMsg "spp". An entry with a null type is never flagged, but any non-null
                // entry type is flagged when the current type is null.
                if (ack.pushtype != null && !ack.pushtype.equals(type)) {
                    node.put("errorCode", ERROR_CODE_001);
                    node.put("errorMsg", ack.pushtype);
                }
                array.put(node);
            }
            root.put("data", array);
        } catch (JSONException e) {
            SmpLog.e(TAG, e.toString());
            // JSON failures are logged and surfaced as the request's invalid-data exception.
            throw new InternalException.InvalidDataException();
        }
        return root;
    }

    @Override
    public String getServerUrl() {
        return NetworkParameter.SMP_SERVER + NetworkParameter.COMMON_POST_URI + NetworkParameter.ACK_URI;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }
}
