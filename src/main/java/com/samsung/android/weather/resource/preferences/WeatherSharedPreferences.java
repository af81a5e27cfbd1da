/*
 * Stores a few app settings in two private SharedPreferences files: "config" holds the widget
 * mode, default city, notification mode and notification time, and "permission" holds a single
 * flag. Every setter writes through apply(), which updates the in-memory map at once and saves to
 * disk in the background, so a getter called right after a setter sees the new value. Absent keys
 * read as 0, an empty string or false.
 */
package com.samsung.android.weather.resource.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class WeatherSharedPreferences {

    public static void setWidgetMode(Context context, int clockWidgetMode) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("widget_mode", clockWidgetMode);
        editor.apply();
    }

    public static int getWIdgetMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Returns 0 when no mode has ever been stored.
        return preferences.getInt("widget_mode", 0);
    }

    /**
     * Returns false until setOEMGrantPermissionRequested has run, and no method here sets it back
     * to false.
     */
    public static boolean isOEMGrantPermissionRequested(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
        return preferences.getBoolean("grant_permission_shown", false);
    }

    public static void setOEMGrantPermissionRequested(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("grant_permission_shown", true);
        editor.apply();
    }

    public static void setAppDefaultCity(Context context, String cityKey) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null makes the editor remove the key, after which getAppDefaultCity returns "".
        editor.putString("app_default_city", cityKey);
        editor.apply();
    }

    public static String getAppDefaultCity(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Returns "" both when no city has been stored and after a null was stored, so callers
        // cannot tell those two cases apart.
        return preferences.getString("app_default_city", "");
    }

    public static void setNotification(Context context, int notificationMode) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("weather_noti", notificationMode);
        editor.apply();
    }

    public static int getNotification(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return preferences.getInt("weather_noti", 0);
    }

    public static void setNotificationTime(Context context, long time) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("weather_noti_time", time);
        editor.apply();
    }

    public static long getNotificationTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Returns 0 when no time has been stored, the same default getNotification uses for its
        // mode.
        return preferences.getLong("weather_noti_time", 0);
    }
}
