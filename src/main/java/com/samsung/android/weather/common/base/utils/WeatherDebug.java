/*
 * Provides developer overrides read from a JSON file named weatherdebug.json at the root of
 * external storage. A lazily created singleton loads that file on construction and parses a single
 * buffer of it into a JSONObject. When key W06 names a folder, it also loads every file in that
 * folder into a map of fake network responses keyed by file name. The public static accessors read
 * single keys through get, which turns a missing file, a missing key or a parse failure into an
 * empty string. Only getDebugLocation forces a reload on each call; the others reuse whatever was
 * loaded first.
 */
package com.samsung.android.weather.common.base.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public surface is static; the instance is private and reached only through getInstance.
 */
public class WeatherDebug {
    /**
     * Volatile reference to the single instance; it is created and reloaded only while LOCK is
     * held.
     */
    private static volatile WeatherDebug instance;
    private static final Object LOCK = new Object();

    public static final String JSON = "json";
    public static final String LATTITUDE = "lat";
    public static final String LONGITUDE = "lon";

    private static final String WEATHER_DEBUB_JSON = "weatherdebug.json";
    private static final String OPT_CP = "W01";
    private static final String OPT_LOC1 = "W02";
    private static final String OPT_LOC2 = "W03";
    private static final String OPT_CONFIGCPTYPE = "W04";
    private static final String OPT_ALWAYS_NOTIFICATION = "W05";
    private static final String OPT_FAKE_NETWORK_JSON_FOLDER = "W06";

    /**
     * Set true when the debug file exists, and cleared when reading it or a fake-response file
     * throws.
     */
    private boolean mDebugEnabled = false;

    private JSONObject mDebugOptions;
    /**
     * Built only when W06 names a folder and null until then, which getFakeNetworkJson reports as
     * a null result.
     */
    private HashMap<String, String> mFakeNetworkJsonHashMap;

    private static synchronized WeatherDebug getInstance() {
        synchronized (LOCK) {
            return getInstance(false);
        }
    }

    /**
     * The first call creates the instance, whose constructor loads the options. With reload true,
     * a later call rereads the file into the existing instance instead, so every holder of that
     * instance sees the new values.
     */
    private static synchronized WeatherDebug getInstance(boolean reload) {
        WeatherDebug weatherDebug;
        synchronized (LOCK) {
            if (instance == null) {
                instance = new WeatherDebug();
            } else if (reload) {
                instance.loadOptions();
            }
            weatherDebug = instance;
        }
        return weatherDebug;
    }

    private WeatherDebug() {
        loadOptions();
    }

    private boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    private void setDebugMode(boolean enabled) {
        mDebugEnabled = enabled;
    }

    /**
     * Returns whether debug mode ended up on. A missing file leaves the previous mode and options
     * as they were rather than clearing them.
     */
    private synchronized boolean loadOptions() {
        File file;
        file = new File(Environment.getExternalStorageDirectory(), WEATHER_DEBUB_JSON);
        if (file.exists()) {
            setDebugMode(true);
            byte[] buffer = new byte[1024];
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // Only one read is made. If it returns data, the whole buffer is turned into the
                // string that parseOptions sees; end of stream skips parsing.
                if (-1 != fileInputStream.read(buffer)) {
                    parseOptions(new String(buffer));
                }
            } catch (FileNotFoundException e) {
                setDebugMode(false);
            } catch (IOException e) {
                setDebugMode(false);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        SLog.e("", "" + e.getLocalizedMessage());
                    }
                }
            }
        }
        return isDebugEnabled();
    }

    private void parseOptions(String json) {
        try {
            mDebugOptions = new JSONObject(json);
        } catch (JSONException e) {
            SLog.e("", "" + e.getLocalizedMessage());
            mDebugOptions = new JSONObject();
        }
        // The map is rebuilt only when this key is non-empty; otherwise any map from an earlier
        // load is kept.
        String folderName = get("W06");
        if (!folderName.isEmpty()) {
            int i;
            // Every file in the folder becomes a fake network response, keyed by its file name
            mFakeNetworkJsonHashMap = new HashMap<>();
            String fileFolder = Environment.getExternalStorageDirectory().toString() + "/" + folderName;
            File file = new File(fileFolder);
            File[] listFiles = file.listFiles();
            SLog.d("Files", "Size: " + listFiles.length);
            for (i = 0; i < listFiles.length; i++) {
                FileInputStream fileInputStream = null;
                String name = listFiles[i].getName();
                String content = "";
                // Each file gets one read into a 50000-byte buffer, and its content is stored only
                // if that read returned data.
                byte[] buffer = new byte[50000];
                try {
                    file = new File(fileFolder, name);
                    fileInputStream = new FileInputStream(file);
                    if (-1 != fileInputStream.read(buffer)) {
                        content = new String(buffer);
                        mFakeNetworkJsonHashMap.put(listFiles[i].getName(), content);
                        SLog.d("Files", "FileName:" + listFiles[i].getName());
                    }
                } catch (FileNotFoundException e) {
                    setDebugMode(false);
                } catch (IOException e) {
                    setDebugMode(false);
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            SLog.e("", "" + e.getLocalizedMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Yields an empty string, never null, when options were never parsed, the key is absent or the
     * lookup throws; the two catch blocks are there only to swallow those cases.
     */
    private String get(String key) {
        if (mDebugOptions == null) {
            return "";
        }
        String value = "";
        try {
            value = mDebugOptions.getString(key);
            value.length();
        } catch (JSONException e) {
            // do nothing
        } catch (NullPointerException e) {

        }
        return value;
    }

    /**
     * Falls back to initial when the stored value is empty, so a missing W04 with initial "ACC"
     * returns "ACC". It logs which side is null, or the key with both values.
     */
    private String get(String key, String initial) {
        String value = get(key);
        if (TextUtils.isEmpty(value)) {
            value = initial;
        }
        if (value == null || initial == null) {
            if (value == null) {
                SLog.d("", "value is null");
            } else {
                SLog.d("", "initial is null");
            }
        } else {
            SLog.d("", key + " : " + value + " / " + initial);
        }
        return (value == null || "".equals(value)) ? initial : value;
    }

    /**
     * Reloads the file first, so edits to the two location keys take effect without a restart.
     * Both values must be non-empty and pass TextUtils.isDigitsOnly, so "37" and "127" give a
     * two-entry map, while "37.5" or "-122" give null.
     */
    public static HashMap<String, String> getDebugLocation() {
        WeatherDebug mInstance = WeatherDebug.getInstance(true);
        String lat = mInstance.get(OPT_LOC1);
        String lon = mInstance.get(OPT_LOC2);

        HashMap<String, String> result = new HashMap<String, String>(2);
        if (!lat.isEmpty() && !lon.isEmpty() &&
                TextUtils.isDigitsOnly(lat) && TextUtils.isDigitsOnly(lon)) {
            result.put(LATTITUDE, lat);
            result.put(LONGITUDE, lon);
        } else {
            result = null;
        }
        return result;
    }

    public static String getDebugConfigCpType() {
        WeatherDebug mInstance = WeatherDebug.getInstance();
        return mInstance.get(OPT_CONFIGCPTYPE);
    }

    public static boolean getAlwaysNotification() {
        WeatherDebug mInstance = WeatherDebug.getInstance();
        // Only the exact string yes turns this on; "Yes" or "true" stay false.
        return mInstance.get(OPT_ALWAYS_NOTIFICATION).equals("yes") ? true : false;
    }

    public static boolean isFakeNetworkJson() {
        WeatherDebug mInstance = WeatherDebug.getInstance();
        // Checks only that W06 is set, not that its folder held any readable file.
        return !mInstance.get(OPT_FAKE_NETWORK_JSON_FOLDER).isEmpty();
    }

    /**
     * Looks up by file name, as stored by parseOptions; returns null when no folder was loaded or
     * no file has that name.
     */
    public static String getFakeNetworkJson(String jsonObject) {
        if (WeatherDebug.getInstance().mFakeNetworkJsonHashMap == null)
            return null;
        return WeatherDebug.getInstance().mFakeNetworkJsonHashMap.get(jsonObject);
    }
}
