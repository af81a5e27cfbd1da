package com.samsung.accessory.goproviders.samusictransfer.service.message.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A track as the messages carry it: title, file path on the phone, album id and size in bytes.
 */
public class Track {
    public final String mTitle;
    public final String mFilename;
    public final long mAlbumId;
    public final long mSize;

    public Track(String title, String filename, long albumId, long size) {
        mTitle = title;
        mFilename = filename;
        mAlbumId = albumId;
        mSize = size;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", mTitle);
        json.put("filepath", mFilename);
        json.put("albumId", mAlbumId);
        json.put("size", mSize);
        return json;
    }

    public static JSONArray toJSONArray(List<Track> tracks) throws JSONException {
        JSONArray array = new JSONArray();
        if (tracks != null) {
            for (Track track : tracks) {
                array.put(track.toJSON());
            }
        }
        return array;
    }

    public static List<Track> fromJSONArray(JSONArray array) throws JSONException {
        List<Track> tracks = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            tracks.add(new Track(json.optString("title"), json.getString("filepath"),
                    json.optLong("albumId"), json.optLong("size")));
        }
        return tracks;
    }
}
