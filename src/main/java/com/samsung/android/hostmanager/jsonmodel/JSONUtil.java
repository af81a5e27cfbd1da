package com.samsung.android.hostmanager.jsonmodel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reading and making the JSON of the messages with the watch.
 */
public class JSONUtil {
    public static JSONArray getJSONArray(String[] values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    /** The value of the field, or null when the message has none. */
    public static Object fromJSON(JSONObject json, String field) {
        return json.opt(field);
    }
}
