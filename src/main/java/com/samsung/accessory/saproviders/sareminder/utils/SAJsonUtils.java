/*
 * Static helpers for the reminder's JSON payloads and their temporary cache files. The JSON
 * getters return null or 0 instead of throwing JSONException. Byte payloads are written to files
 * under cacheDir/reminder_temp and later read back, gunzipped when compressed, and deleted;
 * deleteOldCacheFile removes leftovers older than ten minutes. Two rewriters reparse a JSON string
 * and return it re-serialized: one replaces image path prefixes, but only for a reminder app with
 * versionCode at least 1000000000, and the other copies a phone number from an app card's content
 * intent into app_card_info_2.
 */
package com.samsung.accessory.saproviders.sareminder.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAJsonUtils {

    private static final String TAG = "SAJsonUtils";

    /**
     * Returns null when the text is not valid JSON, so callers must check before use.
     */
    public static JSONObject createJsonObject(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            SALog.w(TAG, "getString: e : " + e.getMessage());
        }
        return null;
    }

    public static String getString(JSONObject jsonObject,
                                   String key) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            SALog.w(TAG, "getString: e : " + e.getMessage());
        }

        return null;
    }

    /**
     * Parses the whole string on every call; returns null for malformed text or a missing key.
     */
    public static String getString(String data, String key) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            result = jsonObject.getString(key);
        } catch (JSONException e) {
            SALog.w(TAG, "getString: e : " + e.getMessage());
        }

        return result;
    }

    /**
     * Returns 0 when the key is missing or not numeric, so a stored 0 cannot be told apart from a
     * failure.
     */
    public static long getLong(JSONObject jsonObject,
                               String key) {
        long data = 0;
        try {
            data = jsonObject.getLong(key);
        } catch (JSONException e) {
            SALog.w(TAG, "getLong: e : " + e.getMessage());
        }
        return data;
    }

    /**
     * Returns the written file's path, or null for null or empty data or a failed write.
     */
    public static String writeRepDataToCache(Context context, byte[] data) {
        String filePath = null;

        if (data != null) {
            if (data.length > 0) {
                SALog.i(TAG, "writeRepDataToCache: message size is " + data.length);
                // The same folder is read by readJsonRepDataFromCache and cleaned by
                // deleteOldCacheFile and deleteCacheFile.
                File destDir = new File(context.getCacheDir().getPath() + "/reminder_temp");
                if (!destDir.exists()) {
                    SALog.d(TAG, "writeRepDataToCache: intent temp folder doesn't exit, create");
                    // The result of mkdir is ignored; if the folder cannot be made, opening the
                    // stream throws IOException and the path stays null.
                    destDir.mkdir();
                }
                File out = null;

                FileOutputStream fout = null;

                try {
                    out = new File(destDir, "temp_" + System.currentTimeMillis() + ".dat");
                    fout = new FileOutputStream(out);
                    fout.write(data);
                    // The path is set only after the write succeeds.
                    filePath = out.getPath();
                } catch (IOException e) {
                    SALog.e(TAG, "writeRepDataToCache: Create failed");
                    e.printStackTrace();
                } finally {
                    if (fout != null) {
                        try {
                            fout.close();
                        } catch (IOException e) {
                            SALog.e(TAG, "Couldn't close fileoutputstream");
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
            }
        }

        // On user builds only whether the path is empty is logged, not the path itself.
        SALog.i(TAG, "writeRepDataToCache path: " + (SALog.isUserBuildType() ?
                TextUtils.isEmpty(filePath) : filePath ));

        return filePath;
    }

    /**
     * Returns jsonData unchanged when the reminder package is not installed or its versionCode is
     * below 1000000000; a JSONException from changePath reaches the caller.
     */
    public static String changeFilePath(Context context,
            String jsonData, String oldPath, String newPath) throws JSONException {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.samsung.android.app.reminder", 0);
            SALog.d(TAG, "Reminder Version: " + packageInfo.versionCode);
            versionCode = packageInfo.versionCode;
            if (versionCode >= 1000000000) {
                // The two passes run in turn, each reparsing the previous pass's output.
                jsonData = changePath(jsonData, oldPath, newPath, "web_image_list", "web_image");
                jsonData = changePath(jsonData, oldPath, newPath, "app_image_list", "app_image");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return jsonData;
    }

    /**
     * Example: {"web_image_list":[{"web_image":"/a/x.jpg"}]} with oldPath "/a" and newPath "/b"
     * gives web_image "/b/x.jpg"; String.replace changes every literal occurrence. The JSON is
     * always re-serialized, even when nothing matches.
     */
    private static String changePath(String jsonData, String oldPath, String newPath, String keyArray, String keyImage) throws JSONException {
        JSONObject jObject = new JSONObject(jsonData);

        if (jObject.has(keyArray)) {
            // Throws JSONException if keyArray holds something other than an array, or if an
            // element is not an object.
            JSONArray jsonArray = jObject.getJSONArray(keyArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonImageObject = jsonArray.getJSONObject(i);
                if (jsonImageObject.has(keyImage)) {
                    String webImagePath = jsonImageObject.getString(keyImage);

                    if (!TextUtils.isEmpty(webImagePath)) {
                        webImagePath = webImagePath.replace(oldPath, newPath);
                        // If the replacement would leave an empty string, the original value is
                        // kept.
                        if (!TextUtils.isEmpty(webImagePath)) {
                            SALog.i(TAG, "changePath result: " + (SALog.isUserBuildType() ? "" :webImagePath));
                            jsonImageObject.put(keyImage, webImagePath);
                        }
                    }
                }
            }
        }

        return jObject.toString();
    }

    /**
     * Only entries whose app_card_type is 4 and that have a non-empty app_card_content_intent gain
     * app_card_info_2; getInt throws JSONException when the type is not numeric.
     */
    public static String setCallNumber(String jsonData) throws JSONException {
        JSONObject jObject = new JSONObject(jsonData);

        String callNumberStr = null;
        if (jObject.has("list")) {
            JSONArray jsonArray = jObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonImageObject = jsonArray.getJSONObject(i);
                if (jsonImageObject.has("app_card_type")) {
                    int appCardType = jsonImageObject.getInt("app_card_type");
                    if (appCardType == 4 && jsonImageObject.has("app_card_content_intent")) {
                        String contentIntentStr = jsonImageObject.getString("app_card_content_intent");
                        if (!TextUtils.isEmpty(contentIntentStr)) {
                            callNumberStr = getCallNumberWithRegex(contentIntentStr);
                            if (!TextUtils.isEmpty(callNumberStr)) {

                                SALog.i(TAG, "setCallNumber result: " + (SALog.isUserBuildType() ? "" :
                                        callNumberStr));

                                jsonImageObject.put("app_card_info_2", callNumberStr);
                            }
                        }
                    }
                }
            }
        }

        return jObject.toString();
    }

    private static String getCallNumberWithRegex(String contentIntentStr) {
        // Matches "tel:" or "intent:", then any one character, then a run of digits, '|', '-' or
        // '+', ending at '#'. Example: "tel:0123-456#" matches whole and becomes "0123-456" once
        // the prefix and '#' are stripped.
        String pattern = "(tel:|intent:).[0-9|\\-|\\+]*#";
        Pattern p = Pattern.compile(pattern);

        Matcher m = p.matcher(contentIntentStr);

        String finalString = null;

        // Only the first match is used; with no match the result is null and setCallNumber leaves
        // the entry alone.
        if (m.find()) {
            int start = m.start();
            int end = m.end();

            finalString = contentIntentStr.substring(start,end);
            finalString = finalString.replace("tel:", "").replace("intent:", "").replace("#", "");
            SALog.i(TAG, "matchedString: " + (SALog.isUserBuildType() ?
                    "" : finalString));
        }

        return finalString;
    }

    /**
     * Returns null for an empty path, a missing file or a failed decompress; the file is deleted
     * once read, so a second call with the same path returns null.
     */
    public static String readJsonRepDataFromCache(Context context,
                                                  String repDataFileFullPath) {
        SALog.i(TAG, " readJsonRepDataFromCache filePath: " + (SALog.isUserBuildType() ?
                TextUtils.isEmpty(repDataFileFullPath) : repDataFileFullPath));
        if (TextUtils.isEmpty(repDataFileFullPath)) {
            return null;
        }
        File repDataFile = new File(repDataFileFullPath);

        String json = null;
        byte[] data;

        if (repDataFile.exists()) {
            int size = (int) repDataFile.length();
            // The buffer is sized to the file's length, filled by one read call.
            data = new byte[size];

            BufferedInputStream buf = null;
            try {
                buf = new BufferedInputStream(new FileInputStream(repDataFile));
                buf.read(data, 0, data.length);
            } catch (IOException e) {
                SALog.e(TAG, "readJsonRepDataFromCache: Create failed");
                e.printStackTrace();
            } finally {
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The data is either decompressed or decoded as text directly, depending on whether it
            // looks compressed.
            if (SAGZipCompression.isCompressed(data)) {
                try {
                    json = SAGZipCompression.decompress(data);
                } catch (IOException e) {
                    SALog.e(TAG, "GZipCompression - decompress : " + e.toString());
                }
            } else {
                json = new String(data);
            }

            if (!TextUtils.isEmpty(json)){
                SALog.e(TAG, "json not null and length " + json.length());
            }

            // The file is deleted even when decoding failed.
            deleteCacheFile(context, repDataFileFullPath);
        }

        SALog.i(TAG, "readJsonRepDataFromCache: json: " + (SALog.isUserBuildType() ?
                TextUtils.isEmpty(json) : json));

        return json;
    }

    /**
     * Files whose last-modified time is unknown (0) are kept; the folder itself is removed once it
     * is empty.
     */
    public static void deleteOldCacheFile(Context context) {
        if (context.getCacheDir() == null) {
            return;
        }
        String sa_dir = context.getCacheDir().getPath() + "/reminder_temp";
        File temp_folder = new File(sa_dir);
        if (temp_folder.exists() && temp_folder.isDirectory()) {
            File[] files = temp_folder.listFiles();
            if (files == null) {
                return;
            }
            for (File delete_file : files) {
                if (delete_file == null) {
                    continue;
                }
                long last_modified = delete_file.lastModified();
                if (last_modified > 0) {
                    Date create_date = new Date(last_modified);
                    Date now = new Date(System.currentTimeMillis());
                    long diff = now.getTime() - create_date.getTime();
                    // The limit is 10 * 60 * 1000 = 600000 ms: a file modified 11 minutes ago
                    // (660000 ms) is deleted, one modified exactly 10 minutes ago is kept.
                    if (diff > 10 * 60 * 1000) {
                        delete_file.delete();
                    }
                }
            }
            files = temp_folder.listFiles();
            if (files != null
                    && files.length == 0) {
                temp_folder.delete();
            }
        }
    }

    /**
     * The folder is checked for emptiness only when the file deletion succeeds.
     */
    private static void deleteCacheFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        if (file.delete()) {
            if (context.getCacheDir() == null) {
                return;
            }
            String sa_dir = context.getCacheDir().getPath() + "/reminder_temp";
            File temp_folder = new File(sa_dir);
            if (temp_folder.exists() && temp_folder.isDirectory()) {
                File[] files = temp_folder.listFiles();
                if (files != null
                        && files.length == 0) {
                    temp_folder.delete();
                }
            }
        }

    }
}
