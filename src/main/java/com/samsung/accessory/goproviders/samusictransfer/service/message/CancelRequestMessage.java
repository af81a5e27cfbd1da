package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cancel, either way: its reason ("user-cancel", "sending-error" from the phone; "cooldown",
 * "charging-end", "no-space" from the watch) and, from the phone, the sent and failed counts.
 */
public class CancelRequestMessage extends BaseMessage {
    private static final String MSG_ID = "musictransfer-cancel-req";
    private String mReason;
    private String[] mResult;

    public CancelRequestMessage() {
        super(MSG_ID);
    }

    public CancelRequestMessage(String reason, String[] result) {
        super(MSG_ID);
        mReason = reason;
        mResult = result;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONArray result = new JSONArray();
        for (String value : mResult) {
            result.put(value);
        }
        return super.toJSON().put("reason", mReason).put("result", result);
    }

    @Override
    protected void fromJSON(JSONObject json) throws JSONException {
        super.fromJSON(json);
        mReason = json.getString("reason");
    }

    public String getReason() {
        return mReason;
    }
}
