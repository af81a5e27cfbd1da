package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch's free space for tracks, in bytes.
 */
public class FreeSpaceMessage extends BaseMessage {
    private long mFreeSpace;

    public FreeSpaceMessage(String msgId) {
        super(msgId);
    }

    @Override
    protected void fromJSON(JSONObject json) throws JSONException {
        super.fromJSON(json);
        mFreeSpace = json.getLong("freeSpace");
    }

    public long getFreeSpace() {
        return mFreeSpace;
    }
}
