package com.samsung.accessory.goproviders.samusictransfer.service.message;

import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON message between the phone and the watch; its id is "msgId".
 */
public abstract class BaseMessage {
    protected String mMsgId;

    protected BaseMessage(String msgId) {
        mMsgId = msgId;
    }

    public String getMsgId() {
        return mMsgId;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(MessageUtils.MSG_ID, mMsgId);
        return json;
    }

    public void fromJSON(String message) throws JSONException {
        fromJSON(new JSONObject(message));
    }

    protected void fromJSON(JSONObject json) throws JSONException {
        mMsgId = json.getString(MessageUtils.MSG_ID);
    }
}
