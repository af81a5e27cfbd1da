package com.samsung.accessory.goproviders.samusictransfer.service.message;

import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch asks for the auto sync tracks it lacks: whether it can take them now, the tracks, the
 * delay between files, and whether the storage limit cut the list.
 */
public class SendRequestMessage extends BaseMessage {
    private boolean mSendable;
    private long mSendDelayMillis = AppConstants.SENDING_DELAY_MILLIS_DEFAULT;
    private boolean mExceedStorageLimit;
    private final List<MessageUtils.JSONTrack> mList = new ArrayList<>();

    public SendRequestMessage() {
        super("musictransfer-send-req");
    }

    @Override
    protected void fromJSON(JSONObject json) throws JSONException {
        super.fromJSON(json);
        mSendable = json.optBoolean("sendable");
        mSendDelayMillis = json.optLong("sendDelay", AppConstants.SENDING_DELAY_MILLIS_DEFAULT);
        mExceedStorageLimit = json.optBoolean("exceedStorageLimit");
        JSONArray tracks = json.optJSONArray("tracks");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            mList.add(new MessageUtils.JSONTrack(tracks.getJSONObject(i)));
        }
    }

    public boolean isSendable() {
        return mSendable;
    }

    public long getSendDelayMillis() {
        return mSendDelayMillis;
    }

    public boolean getExceedStorageLimit() {
        return mExceedStorageLimit;
    }

    public List<MessageUtils.JSONTrack> getList() {
        return mList;
    }
}
