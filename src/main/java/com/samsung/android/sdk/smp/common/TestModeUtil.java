/*
 * Detects a test mode driven by a JSON config file in the ppmt directory on external storage.
 * checkMode must run first: it sets the shared nickname that isTestMode and getDeviceNickname
 * read, and until then both report no test mode.
 */
package com.samsung.android.sdk.smp.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class TestModeUtil {
    private static final String CONFIG_FILE_PATH = "/ppmt";
    private static final String CONFIG_FILE_NAME = "ppmt.cfg";
    private static final String KEY_APPID = "appId";
    private static final String KEY_NICKNAME = "nickName";
    
    private static String mNickname = "";
    
    static final int NOT_TEST_MODE = 0;
    static final int TEST_MODE_BUT_NOT_WRITABLE = 1;
    static final int TEST_MODE = 2;
    static final int NO_READ_PERMISSION = 3;
    static final int INVALID_CONFIG_FILE = 4;
    
    public static boolean isTestMode() {
        return !TextUtils.isEmpty(mNickname);
    }
    
    public static String getDeviceNickname() {
        return mNickname;
    }
    
    /**
     * Returns one of the status constants above. The config applies when its appId equals the
     * given id or "peppermint"; then the nickname is stored, and the result depends on whether the
     * file is writable. A read failure gives NO_READ_PERMISSION, and bad JSON or a missing key
     * gives INVALID_CONFIG_FILE. When the id does not match, any earlier nickname stays in place.
     */
    static int checkMode(String appId) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + CONFIG_FILE_PATH, CONFIG_FILE_NAME);
        if (!file.exists()) {
            return NOT_TEST_MODE;
        }
        
        try {
            String hostString = FileIOUtil.readFile(file);
            JSONObject jsonObject = new JSONObject(hostString);

            String configAppId = jsonObject.getString(KEY_APPID);
            if (appId.equals(configAppId) || "peppermint".equals(configAppId)) {
                mNickname = jsonObject.getString(KEY_NICKNAME);
                if (file.canWrite())
                    return TEST_MODE;
                else
                    return TEST_MODE_BUT_NOT_WRITABLE;
            } else {
                return NOT_TEST_MODE;
            }
        } catch (IOException e) {
            return NO_READ_PERMISSION;
        } catch (Exception e) {
            return INVALID_CONFIG_FILE;
        }
    }
}
