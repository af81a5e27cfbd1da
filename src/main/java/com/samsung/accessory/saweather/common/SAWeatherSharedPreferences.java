/*
 * Keeps a few string settings in the private "weather_config" preference file and reads one value
 * from the separate "bnr_hm_shared_preference" file. Each setter writes one key with apply, which
 * updates memory at once and saves to disk in the background. Each getter returns null until its
 * setter has run. isUltraPowerSavingMode takes no context and uses HMApplication's application
 * context instead.
 */
package com.samsung.accessory.saweather.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.weather.common.base.utils.SLog;

public class SAWeatherSharedPreferences {
    private static final String PREF_NAME_CONFIG = "weather_config";
    private static final String PREF_KEY_CP_TYPE = "weather_cp_type";
    private static final String PREF_KEY_CONSUMER_VERSION = "consumer_version";
    private static final String PREF_KEY_CONSUMER_UPDATE_VERSION = "consumer_update_version";
    private static final String PREF_KEY_CONSUMER_CSC = "consumer_csc";
    /**
     * This file is read only by isUltraPowerSavingMode, and none of the setters here write to it.
     */
    private static final String BNR_HM_SHARED_PREFERENCE = "bnr_hm_shared_preference";

    public static void setInitCpType(Context context, String cpType) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY_CP_TYPE, cpType);
        editor.apply();
        SLog.d("","setInitCpType] "+cpType);
    }

    public static String getInitCpType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        // With the null default, a caller sees null until setInitCpType has stored a value.
        String cpType = prefs.getString(PREF_KEY_CP_TYPE, null);
        SLog.d("","getInitCpType] "+cpType);
        return cpType;
    }

    public static void setConsumerVersion(Context context, String version) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY_CONSUMER_VERSION, version);
        editor.apply();
        SLog.d("","setConsumerVersion] "+version);
    }

    public static String getConsumerVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        String version = prefs.getString(PREF_KEY_CONSUMER_VERSION, null);
        SLog.d("","getConsumerVersion] "+version);
        return version;
    }

    public static void setConsumerUpdateVersion(Context context, String version) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY_CONSUMER_UPDATE_VERSION, version);
        editor.apply();
        SLog.d("","setConsumerUpdateVersion] "+version);
    }

    /**
     * Reads the value that setConsumerUpdateVersion stores, and returns null until that has run.
     */
    public static String getConsumerUpdateVersionf(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        String upversion = prefs.getString(PREF_KEY_CONSUMER_UPDATE_VERSION, null);
        SLog.d("","getConsumerUpdateVersionf] "+upversion);
        return upversion;
    }

    public static boolean isUltraPowerSavingMode() {
        final String UPS_MODE_PREFERENCE = "ups_mode_status_pref";
        Context context = HMApplication.getAppContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(BNR_HM_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        // The mode is stored as a string and parsed here. "0" is used when the key is missing, and
        // a non-numeric stored string makes parseInt throw NumberFormatException.
        int modeValue = Integer.parseInt(sharedPreferences.getString(UPS_MODE_PREFERENCE, "0"));
        SLog.d("","UltraPowerSavingMode value : " + modeValue);
        // Only values above 1 count as on: "2" gives true, while "0" and "1" give false.
        return (modeValue > 0x01)? true : false;
    }

    public static void setInitConsumerCsc(Context context, String csc) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_KEY_CONSUMER_CSC, csc);
        editor.apply();
        SLog.d("","setInitConsumerCsc] "+csc);
    }

    /**
     * SAWeather_Util.isMatchedCSC passes this stored value as the default for the sales-code
     * system property when the value is non-empty.
     */
    public static String getInitConsumerCsc(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME_CONFIG, Context.MODE_PRIVATE);
        String cpType = prefs.getString(PREF_KEY_CONSUMER_CSC, null);
        SLog.d("","getInitConsumerCsc] "+cpType);
        return cpType;
    }
}
