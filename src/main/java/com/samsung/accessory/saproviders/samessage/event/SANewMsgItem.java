package com.samsung.accessory.saproviders.samessage.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message sent to the watch as new.
 */
public class SANewMsgItem {
    public int mMsgType;
    public long mId;
    public long mThreadId;
    public String mAddress;
    public String mBody;
    public long mDate;
    public int mBox;
    public boolean mRead;
    public String mCorrelationTag;
    public String mObjectId;

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject().put("msgType", mMsgType).put("id", mId).put("threadId", mThreadId)
                .put("address", mAddress).put("body", mBody).put("date", mDate).put("box", mBox).put("read", mRead);
        if (mCorrelationTag != null) {
            json.put("correlationTag", mCorrelationTag).put("objectId", mObjectId);
        }
        return json;
    }
}
