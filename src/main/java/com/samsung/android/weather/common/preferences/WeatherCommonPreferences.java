/*
 * Static accessors that keep permission flags, configuration switches, popup values and
 * recommended-city data in DBPreference stores named permission, config, popup and recommend. Each
 * call builds a new DBPreference for its store, so nothing is held here, and a reader and a writer
 * agree only by using the same store name and key.
 */
package com.samsung.android.weather.common.preferences;

import android.content.Context;

import com.samsung.android.weather.common.weatherdb.dbpreference.DBPreference;

public class WeatherCommonPreferences {

    /*
        Permission related preferences
     */

    public static boolean isPermissionRequested(Context context, String permission) {
        // The key is the permission name itself. A name never stored reads as false, which
        // requestPermissions treats as not yet asked.
        DBPreference db = new DBPreference(context, "permission");
        return db.getBoolean(permission, false);
    }

    public static void setPermissionRequested(Context context, String permission) {
        DBPreference db = new DBPreference(context, "permission");
        // Only ever writes true; no method here clears the flag.
        db.setBoolean(permission, true);
    }


    /*
        Configuration related preferences
     */

    public static void setForceRefreshPreference(Context context, boolean flag) {
        new DBPreference(context, "config").setBoolean("need_force_refresh", flag);
    }

    public static boolean isForceRefreshPreference(Context context) {
        // Reads false until setForceRefreshPreference stores a value.
        return new DBPreference(context, "config").getBoolean("need_force_refresh", false);
    }

    public static void setShowWlanPopup(Context context, int showWlanPopup) {
        new DBPreference(context, "popup").setInt("show_wlan_popup", showWlanPopup);
    }

    public static int getShowWlanPopup(Context context) {
        // Both popup values read 0 when they were never set.
        return new DBPreference(context, "popup").getInt("show_wlan_popup", 0);
    }

    public static void setShowMobilePopup(Context context, int showMobilePopup) {
        new DBPreference(context, "popup").setInt("show_mobile_popup", showMobilePopup);
    }

    public static int getShowMobilePopup(Context context) {
        return new DBPreference(context, "popup").getInt("show_mobile_popup", 0);
    }

    public static boolean isShowChargerPopup(Context context) {
        // This flag has no setter here, and unlike the other flags it defaults to true, so it
        // holds unless the key stores false.
        return new DBPreference(context, "config").getBoolean("show_charger_popup", true);
    }


    /*
        Recommend City related preferences
     */

    public static void setRecommendCities(Context context, String recommendCities) {
        new DBPreference(context, "recommend").setString("recommend_cities", recommendCities);
    }

    public static String getRecommendCities(Context context) {
        // Returns an empty string, not null, when no cities were stored.
        return new DBPreference(context, "recommend").getString("recommend_cities", "");
    }

    public static Long getRecommendUpdateTime(Context context) {
        // Boxes the long read from the store; 0 means no update time was ever saved.
        return new DBPreference(context, "recommend").getLong("recommend_update_time", 0L);
    }

    public static void setRecommendUpdateTime(Context context, long updateTime) {
        new DBPreference(context, "recommend").setLong("recommend_update_time", updateTime);
    }
}
