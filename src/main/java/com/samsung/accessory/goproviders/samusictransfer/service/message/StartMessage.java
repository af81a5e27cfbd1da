package com.samsung.accessory.goproviders.samusictransfer.service.message;

import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Playlist;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Auto sync: whether it is on ("enable"/"disable"), the tracks to have on the watch and the
 * playlists they come from.
 */
public class StartMessage extends BaseMessage {
    private final String mResult;
    private final String mAutoSend;
    private final List<Track> mTracks;
    private final List<Playlist> mPlaylists;

    public StartMessage(String msgId, String result, String autoSend, List<Track> tracks, List<Playlist> playlists) {
        super(msgId);
        mResult = result;
        mAutoSend = autoSend;
        mTracks = tracks;
        mPlaylists = playlists;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONArray playlists = new JSONArray();
        if (mPlaylists != null) {
            for (Playlist playlist : mPlaylists) {
                playlists.put(playlist.toJSON());
            }
        }
        return super.toJSON().put("result", mResult).put("autoSend", mAutoSend)
                .put("tracks", Track.toJSONArray(mTracks)).put("playlists", playlists);
    }
}
