package com.samsung.android.hostmanager.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the JSON of a message: "msgId" and each field with its value.
 */
public class MsgUtil {
    public static JSONObject toJSON(Msg msg, Object... values) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", msg.getMsgId());
            String[] fields = msg.getFields();
            for (int i = 0; i < fields.length && i < values.length; i++) {
                json.put(fields[i], values[i] == null ? JSONObject.NULL : values[i]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(msg.getMsgId() + ": " + e.getMessage(), e);
        }
        return json;
    }
}
