package com.samsung.accessory.goproviders.samusictransfer.service.message;

import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;
import com.samsung.accessory.goproviders.samusictransfer.utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A manual send: the phone names the tracks it is about to send; the watch answers with the ones
 * it already has and the delay it wants between files.
 */
public class ManualStartMessage extends BaseMessage {
    private List<Track> mTracks = new ArrayList<>();
    private long mSendDelayMillis = AppConstants.SENDING_DELAY_MILLIS_DEFAULT;

    public ManualStartMessage() {
        super(null);
    }

    public ManualStartMessage(String msgId, List<Track> tracks) {
        super(msgId);
        mTracks = tracks;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return super.toJSON().put("tracks", Track.toJSONArray(mTracks));
    }

    @Override
    protected void fromJSON(JSONObject json) throws JSONException {
        super.fromJSON(json);
        mSendDelayMillis = json.optLong("sendDelay", AppConstants.SENDING_DELAY_MILLIS_DEFAULT);
        mTracks = Track.fromJSONArray(json.optJSONArray("duplicatedTracks"));
    }

    public long getSendDelayMillis() {
        return mSendDelayMillis;
    }

    public List<Track> getDuplicatedTrackList() {
        return mTracks;
    }
}
