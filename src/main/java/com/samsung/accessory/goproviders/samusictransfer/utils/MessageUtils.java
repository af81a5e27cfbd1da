package com.samsung.accessory.goproviders.samusictransfer.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reading of the JSON messages between the phone and the watch: every message names itself in
 * "msgId"; a track of a message is an object with its "filepath".
 */
public final class MessageUtils {
    public static final String MSG_ID = "msgId";

    private MessageUtils() {
    }

    public static String getMsgId(String message) throws JSONException {
        return new JSONObject(message).getString(MSG_ID);
    }

    /**
     * A track as the watch names it in a message.
     */
    public static class JSONTrack {
        private final String mFilePath;

        public JSONTrack(JSONObject json) throws JSONException {
            mFilePath = json.getString("filepath");
        }

        public String getFilePath() {
            return mFilePath;
        }
    }
}
