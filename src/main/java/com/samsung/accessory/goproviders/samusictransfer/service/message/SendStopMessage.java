package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone has finished sending: why ("complete") and how many tracks arrived.
 */
public class SendStopMessage extends BaseMessage {
    private final String mReason;
    private final String mCount;

    public SendStopMessage(String reason, String count) {
        super("musictransfer-send-stop-ind");
        mReason = reason;
        mCount = count;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return super.toJSON().put("reason", mReason).put("count", mCount);
    }
}
