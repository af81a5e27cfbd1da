package com.samsung.accessory.goproviders.samusictransfer.service.message.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A playlist chosen for auto sync, with its tracks (null when it has none).
 */
public class Playlist {
    public final long mId;
    public final String mName;
    public final List<Track> mTracks;

    public Playlist(long id, String name, List<Track> tracks) {
        mId = id;
        mName = name;
        mTracks = tracks;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", mId);
        json.put("name", mName);
        json.put("tracks", Track.toJSONArray(mTracks));
        return json;
    }
}
