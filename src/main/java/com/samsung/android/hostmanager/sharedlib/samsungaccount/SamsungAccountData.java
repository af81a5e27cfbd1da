/*
 * Holds account login data as a string map keyed by the PrefKeyList strings, and moves it between
 * a login result Bundle, encrypted shared preferences chosen per service id, and a log string.
 * createSADataFromResult first makes the server URLs agree with those derived from the access
 * token, writes them back into the Bundle, and then copies every Bundle key. createSADataFromPref
 * reads each listed key, using "" when absent; writeDataToPreference writes each listed key from
 * the map, and updateDataToPreference writes a single key. toString masks sensitive values unless
 * the build is debuggable.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.HashMap;

/**
 * This class is a customized container class for SamsungAccount wrapping, storing and saving features.
 */
public class SamsungAccountData {

    public static final String TAG = SamsungAccountData.class.getSimpleName();

    private HashMap<String, String> mDataMap;

    private int mccInt; // mcc value for ui.

    /**
     * toString gives the key string used both in the login Bundle and in the preference file, so a
     * value keeps one name in both stores.
     */
    public enum PrefKeyList {
        USERID("user_id"),
        ACCESS_TOKEN("access_token"),
        CC("cc"),
        LOGINID("login_id"),
        SCS_SETTING_VALUE("scs_setting_value"),
        MCC("mcc"), REFRESH_TOKEN("refresh_token"), AUTH_SERVER_URL("auth_server_url"), API_SERVER_URL("api_server_url"),
        DEVICE_PHYSICAL_ADDRESS("device_physical_address_text");

        private final String prefKey;
        PrefKeyList(String prefKey) {
            this.prefKey = prefKey;
        }

        public String toString() {
            return prefKey;
        }
    }

    public SamsungAccountData() {
        mDataMap = new HashMap<>();
        mccInt = -1;
    }

    /**
     * create new Data from the result of samsung account login.
     * if the account url result is wrong, correct it.
     */
    public static SamsungAccountData createSADataFromResult(Bundle result) {
        String accesstoken = result.getString(PrefKeyList.ACCESS_TOKEN.toString());
        String auth_server_url = result.getString(PrefKeyList.AUTH_SERVER_URL.toString());
        String api_server_url = result.getString(PrefKeyList.API_SERVER_URL.toString());

        Log.d(TAG, "SCS::createSADataFromResult() api/auth url result from the server, auth_server_url : "
                + auth_server_url + " api_server_url : " + api_server_url);
        //token is present, so urls derived from the token prefix take precedence
        if(!TextUtils.isEmpty(accesstoken)){
            // With a token present, the expected URLs come from the token itself through
            // getServerUrlFromToken, called once with the token mode and once with the auth mode.
            String get_api_url = SamsungAccountUtils.getServerUrlFromToken(SARequestAppInfo.REQUEST_TOKEN_MODE, accesstoken);
            String get_auth_url = SamsungAccountUtils.getServerUrlFromToken(SARequestAppInfo.REQUEST_AUTH_MODE, accesstoken);
            // A mismatch, including a URL missing from the Bundle, is replaced by the
            // token-derived URL; an empty token leaves the Bundle's values as received.
            if (!TextUtils.equals(api_server_url, get_api_url)){
                com.samsung.android.hostmanager.utils.Log.d(TAG, "createSADataFromResult() different url compared with url from token prefix rule, it is unexpected case ... set the value with prefix rules");
                api_server_url = get_api_url;
            }
            if(!TextUtils.equals(auth_server_url, get_auth_url)){
                com.samsung.android.hostmanager.utils.Log.d(TAG, "createSADataFromResult() different url compared with url from token prefix rule, it is unexpected case ... set the value with prefix rules");
                auth_server_url = get_auth_url;
            }
        }
        // Mutates the caller's Bundle, so the caller also sees the corrected URLs after this
        // returns.
        result.putString(PrefKeyList.AUTH_SERVER_URL.toString(), auth_server_url);
        result.putString(PrefKeyList.API_SERVER_URL.toString(), api_server_url);
        com.samsung.android.hostmanager.utils.Log.d(TAG, "SCS::createSADataFromResult() if received url is wrong, get urls form token prefix rules, auth_server_url : "
                + auth_server_url + " api_server_url : " + api_server_url);

        SamsungAccountData data = new SamsungAccountData();

        // Copies every key in the Bundle, including keys outside PrefKeyList; Bundle.getString
        // yields null for any value that is not a String.
        for(String key : result.keySet()) {
            data.put(key, result.getString(key));
        }
        return data;
    }

    /**
     * create SamsungAccountData from phone memory pref...
     *
     * @param serviceId in what NS you want to load.
     * @return the loaded data, or null if context is null.
     */
    public static SamsungAccountData createSADataFromPref(SARequestAppInfo.SERVICE_ID serviceId) {
        SamsungAccountData data = new SamsungAccountData();
        Context context = HMApplication.getAppContext();
        if (context == null) {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "writeDataToPreference() : context is null, return null");
            return null;
        }

        // The file name comes from the service id, so HM, WMS and AUTH data are kept apart, except
        // that AUTH and WMS share one file.
        SharedPreferences scsPref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(serviceId.getPrefName(), Context.MODE_PRIVATE);

        for (PrefKeyList key : PrefKeyList.values()) {
            // Missing keys load as "", so every listed key in the result maps to a non-null
            // string.
            data.put(key.toString(), scsPref.getString(key.toString(), ""));
        }
        return data;
    }

    /**
     * Changes one stored key and leaves the other stored keys in the file untouched; apply()
     * commits the change asynchronously.
     */
    public static void updateDataToPreference(@NonNull SARequestAppInfo.SERVICE_ID serviceId, PrefKeyList key, String data) {
        Context context = HMApplication.getAppContext();
        if (context == null) {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "writeDataToPreference() : context is null, can't do anything");
        } else {
            String prefName = serviceId.getPrefName();
            SharedPreferences scsPref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = scsPref.edit();

            editor.putString(key.toString(), data);
            editor.apply();
        }
    }

    public void writeDataToPreference(SARequestAppInfo.SERVICE_ID serviceId) {
        Context context = HMApplication.getAppContext();
        if (context != null && serviceId != null) {
            String prefName = serviceId.getPrefName();

            SharedPreferences scsPref = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = scsPref.edit();

            for (PrefKeyList key : PrefKeyList.values()) {
                // Keys never put into the map give null here, and putString with null removes that
                // stored key, so a write can erase values saved earlier.
                editor.putString(key.toString(), mDataMap.get(key.toString()));
            }
            editor.apply();
        } else {
            com.samsung.android.hostmanager.utils.Log.d(TAG, "writeDataToPreference() : context is " + context + " or prefName is " + serviceId + " failed in writing");
        }
    }

    /**
     * Returns null when the key was never put.
     */
    public String get(PrefKeyList key) {
        return mDataMap.get(key.toString());
    }

    /**
     * Returns the value previously stored under the key, or null if there was none.
     */
    public String put(String key, String value) {
        return mDataMap.put(key, value);
    }

    @Override
    public String toString() {
        String string = "\n========[ SamsungAccountData ]========";
        for (PrefKeyList key : PrefKeyList.values()) {
            String data = mDataMap.get(key.toString());
            // Values are shown raw only when CommonUtils reports a debuggable build; otherwise
            // each one passes through hideStringForSecurity.
            if (!CommonUtils.DEBUGGABLE()) {
                data = hideStringForSecurity(key, data);
            }
            string += "\n" + key.toString() + " : " + data;
        }
        return string + "\n======================================";
    }

    /**
     * Null or empty data is returned as is. A login id longer than 4 characters keeps its first 3,
     * so "abcdefg" becomes "abc####", while one of 4 or fewer is shown unchanged. A URL is cut at
     * its first dot, so "host.part" becomes "host####", and a URL with no dot stays whole. Tokens,
     * user id and physical address are replaced entirely, while CC, MCC and the setting value are
     * shown as they are.
     */
    private String hideStringForSecurity(PrefKeyList key, String data) {
        if (!TextUtils.isEmpty(data)) {
            switch (key) {
                case LOGINID:
                    if (data.length() > 4) {
                        data = data.substring(0, 3) + "####";
                    }
                    break;
                case AUTH_SERVER_URL:
                case API_SERVER_URL:
                    int endindx = data.indexOf(".");
                    if (endindx != -1) data = data.substring(0, endindx) + "####";
                    break;
                case ACCESS_TOKEN:
                case REFRESH_TOKEN:
                case USERID:
                case DEVICE_PHYSICAL_ADDRESS:
                    data = "####";
                    break;
                case CC:
                case MCC:
                case SCS_SETTING_VALUE:
                default:
                    break;
            }
        }
        return data;
    }
}
