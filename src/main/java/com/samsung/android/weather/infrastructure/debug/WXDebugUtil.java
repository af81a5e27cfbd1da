package com.samsung.android.weather.infrastructure.debug;

import org.json.JSONObject;

/**
 * Reads the debug options: a key that is missing or of another type gives false, 0 or "".
 */
public class WXDebugUtil {

    public static boolean getBoolean(JSONObject options, String key) {
        return options.optBoolean(key, false);
    }

    public static long getLong(JSONObject options, String key) {
        return options.optLong(key, 0L);
    }

    public static String getString(JSONObject options, String key) {
        return options.optString(key, "");
    }
}
