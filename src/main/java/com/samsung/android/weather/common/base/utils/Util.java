package com.samsung.android.weather.common.base.utils;

import com.samsung.android.weather.common.base.info.WeatherInfo;

/**
 * Day/night and temperature-scale helpers of the weather SDK. Scale 1 is Celsius, any other value
 * Fahrenheit (as the settings store it).
 */
public class Util {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private Util() {
    }

    /**
     * WeatherInfo.DAY when time falls between sunrise and sunset (compared by time of day, so the
     * forecast hours of the next day are judged by the same sunrise and sunset), else
     * WeatherInfo.NIGHT. Without sunrise or sunset it is day.
     */
    public static int checkDayOrNight(long time, long sunRise, long sunSet) {
        if (sunRise <= 0 || sunSet <= 0) {
            return WeatherInfo.DAY;
        }
        long t = Math.floorMod(time, DAY_MS);
        long rise = Math.floorMod(sunRise, DAY_MS);
        long set = Math.floorMod(sunSet, DAY_MS);
        boolean day = rise <= set ? (t >= rise && t < set) : (t >= rise || t < set);
        return day ? WeatherInfo.DAY : WeatherInfo.NIGHT;
    }

    public static float convertTempScale(int fromScale, int toScale, float temp) {
        boolean fromCelsius = fromScale == 1;
        boolean toCelsius = toScale == 1;
        if (fromCelsius == toCelsius) {
            return temp;
        }
        return toCelsius ? (temp - 32f) * 5f / 9f : temp * 9f / 5f + 32f;
    }

    public static int convertTempScaleRound(int fromScale, int toScale, float temp) {
        return Math.round(convertTempScale(fromScale, toScale, temp));
    }

    /**
     * A zone id of the offset from GMT in milliseconds, e.g. 32400000 gives "GMT+09:00", as
     * TimeZone.getTimeZone reads it.
     */
    public static String getTimezoneString(int offset) {
        int minutes = Math.abs(offset) / 60000;
        return String.format(java.util.Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /**
     * The partner code that the provider's web pages are opened with (the CSC's; a device without
     * one gives "", and no code is added).
     */
    public static String getPartnerCode() {
        return com.samsung.android.weather.common.base.sep.Sep.CscFeature.getString("CscFeature_Weather_ConfigPartnerCode");
    }

    /** Whether this app's process is the one the user sees (foreground importance). */
    public static boolean isAppOnForeground(android.content.Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        java.util.List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            if (processes.get(i).pid == android.os.Process.myPid()) {
                return processes.get(i).importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
