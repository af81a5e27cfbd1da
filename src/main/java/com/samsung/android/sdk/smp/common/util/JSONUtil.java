/*
 * Helpers that convert between org.json values and Java collections, merge two arrays and test for
 * emptiness. The methods are stateless and independent of each other. Only combineJSONArrays
 * catches errors: it logs them through SmpLog and returns null, while the other methods let
 * JSONException reach the caller.
 */
package com.samsung.android.sdk.smp.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    private static final String TAG = JSONUtil.class.getSimpleName();

    public static List<String> getStringListFromJsonArray(JSONArray jsonArray) throws JSONException {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonArray.getString(i));
        }
        return arrayList;
    }

    // Remove an item of json array.
    public static JSONArray removeItemFromJsonArray(JSONArray jsonArray, int itemIndex) {
        // Edits the passed array in place, and the returned reference is that same object rather
        // than a copy.
        jsonArray.remove(itemIndex);
        return jsonArray;
    }

    public static JSONObject getJSONObjectFromMap(Map<String, String> paramMap) throws JSONException {
        JSONObject obj = new JSONObject();

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            final String key = entry.getKey();
            // Null or empty keys are dropped and null values are stored as empty strings, so
            // {"a"=null, ""="x"} becomes {"a":""}.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }

            obj.put(key, value);
        }

        return obj;
    }

    public static JSONArray combineJSONArrays(JSONArray firstJSONArr, JSONArray secondJSONArr) {
        // When one side is null or empty, the other instance is returned as is, so two null inputs
        // give null.
        if (firstJSONArr == null || firstJSONArr.length() == 0) {
            return secondJSONArr;
        }

        if (secondJSONArr == null || secondJSONArr.length() == 0) {
            return firstJSONArr;
        }

        try {
            String firstStr = firstJSONArr.toString();
            String secondStr = secondJSONArr.toString();

            // Strips the outer brackets from each serialized array and re-parses the joined text,
            // so [1,2] and ["a"] give [1,2,"a"].
            firstStr = firstStr.substring(firstStr.indexOf("[") + 1, firstStr.lastIndexOf("]"));
            secondStr = secondStr.substring(secondStr.indexOf("[") + 1, secondStr.lastIndexOf("]"));

            String jsonArrStr = "[" + firstStr + "," + secondStr + "]";

            return new JSONArray(jsonArrStr);
        } catch (Exception e) {
            SmpLog.e(TAG, e.toString());
        }

        return null;
    }

    /**
     * Check JSONArray, JSONObject, String is empty or not.
     */

    public static boolean isEmpty(String s) {
        // Only the exact texts "[]" and "{}" count as empty; "[ ]" with a space does not.
        return TextUtils.isEmpty(s) || "[]".equals(s) || "{}".equals(s);
    }

    public static boolean isEmpty(JSONObject o) {
        return o == null || o.length() == 0;
    }

    public static boolean isEmpty(JSONArray a) {
        return a == null || a.length() == 0;
    }
}
