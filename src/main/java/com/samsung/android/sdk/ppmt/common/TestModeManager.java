/*
 * Decides whether the running app is in test mode by reading "/ppmt/ppmt.cfg" from external
 * storage as JSON and comparing its "appId" with the app ID stored in PrefManager. On a match it
 * keeps the file's "nickName" as the device name. getTestFilterJo then builds the object that
 * marks requests as test traffic. Call it after isTestMode has returned true, because deviceName
 * is filled only there.
 */
package com.samsung.android.sdk.ppmt.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.sdk.ppmt.storage.PrefManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class TestModeManager {

    // Test mode 를 판별하기 위한 config 파일 path 및 file name
    public final static String CONFIG_FILE_PATH = "/ppmt";
    public final static String CONFIG_FILE_NAME = "ppmt.cfg";

    // Test Mode 시 전달하는 key, value and key for Json
    public final static String SERVER_KEY_TEST = "test";
    public final static String SERVER_KEY_DEVICE_NAME = "deviceName";
    public final static String SERVER_VALUE_TRUE = "True";

    public final static String JSON_KEY_APP_ID = "appId";
    public final static String JSON_KEY_DEVICE_NAME = "nickName";

    /**
     * Holds the nickname from the last successful isTestMode call; a later false result does not
     * clear it.
     */
    private static String deviceName;

    private static final String TAG = TestModeManager.class.getSimpleName();

    /**
     * A missing "appId" or "nickName" key makes getString throw, and the exception is logged and
     * false returned. So a matching file must contain both keys.
     */
    public static boolean isTestMode(Context context) {
        boolean ret = false;
        File file = new File(Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_PATH, CONFIG_FILE_NAME);
        if (file.exists()) {
            String data = readFileData(context, file);
            if (data != null) {
                try {
                    JSONObject jsonData = new JSONObject(data);
                    String appId = jsonData.getString(JSON_KEY_APP_ID);
                    // An empty appId never matches, even if the stored ID is also empty.
                    if (!TextUtils.isEmpty(appId) && appId.equals(PrefManager.getInstance(context).getAID())) {
                        deviceName = jsonData.getString(JSON_KEY_DEVICE_NAME);
                        ret = true;
                    }
                } catch (Exception e) {
                    Slog.e(TAG, e.toString());
                }
            }
        } else {
            Slog.d(TAG, file.getPath() + " not exist");
        }

        return ret;
    }

    /**
     * Lines are joined with no separator, which keeps JSON valid but merges text from separate
     * lines. Any exception returns null, because readData is assigned only after the whole file
     * has been read.
     */
    private static String readFileData(Context context, File file) {
        String readData = null;
        try {

            // From API 23 on, a missing read permission returns null before the file is opened; a
            // null context skips this check.
            if (Build.VERSION.SDK_INT >= 23) {
                if (context != null) {
                    int permission = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        Slog.w(TAG, "storage permission is not granted");
                        return null;
                    }
                }
            }

            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line = null;
            StringBuilder buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            readData = buffer.toString();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readData;
    }

    /**
     * Produces {"test":"True","deviceName":...}; org.json drops a key whose value is null, so
     * deviceName is left out if isTestMode never matched.
     */
    public static JSONObject getTestFilterJo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put(SERVER_KEY_TEST, SERVER_VALUE_TRUE);
            jo.put(SERVER_KEY_DEVICE_NAME, deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
}
