/*
 * Finds which app is the default home screen and, for one launcher package, which home layout mode
 * it is in. isSamsungLauncher and isDCMHomeScreen both resolve the ACTION_MAIN plus CATEGORY_HOME
 * intent through the package manager and compare the resolved package name. getHomeMode queries
 * that launcher's settings provider through a ContentResolver call only when isSamsungLauncher is
 * true.
 */
package com.samsung.android.weather.infrastructure.content.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LauncherQueryHelper {

    private static final Uri LAUNCHER_SETTING_CONTENT_URI = Uri.parse("content://com.sec.android.app.launcher.settings/settings");
    private static final String METHOD_GET_HOME_MODE = "get_home_mode";
    private static final String ARG_HOME_MODE = "home_mode";
    private static final String VALUE_EASY_MODE = "easy_mode";
    private static final String VALUE_HOME_ONLY_MODE = "home_only_mode";
    private static final String VALUE_HOME_AND_APPS_MODE = "home_apps_mode";

    private static final String SAMSUNG_LAUNCHER_PACKAGE_NAME = "com.sec.android.app.launcher";

    public static final String WEATHER_SHORTCUT_ID = "weather-shortcut-static";

    /**
     * Returns Mode.ANOTHER without touching the provider when a different launcher is the default.
     * Otherwise it reads the "home_mode" string from the bundle returned by "get_home_mode".
     * "easy_mode" gives EASY (1) and "home_only_mode" gives HOME_ONLY (2). Any other string,
     * including a missing key that reads as null, gives HOME_AND_APPS (3).
     */
    @Mode
    public static int getHomeMode(Context context) {
        int homeMode = Mode.ANOTHER;
        if (isSamsungLauncher(context)) {
            Bundle bundle = context.getContentResolver().call(LAUNCHER_SETTING_CONTENT_URI, METHOD_GET_HOME_MODE, ARG_HOME_MODE, null);
            String settingStr = bundle.getString(ARG_HOME_MODE);

            if (VALUE_EASY_MODE.equals(settingStr)) {
                homeMode = Mode.EASY;
            } else if (VALUE_HOME_ONLY_MODE.equals(settingStr)) {
                homeMode = Mode.HOME_ONLY;
            } else {
                // any other Samsung launcher value is treated as home and apps mode
                homeMode = Mode.HOME_AND_APPS;
            }
        }
        return homeMode;
    }

    public static boolean isSamsungLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        // A null resolution or null activity info means no home activity was found, and that
        // counts as not being this launcher.
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return false;
        }
        return SAMSUNG_LAUNCHER_PACKAGE_NAME.equals(resolveInfo.activityInfo.packageName);
    }

    /**
     * Returns true only when the default home activity belongs to one of the three fixed package
     * names below. A null resolution gives false.
     */
    public static boolean isDCMHomeScreen(Context context) {
        boolean result = false;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return false;
        }
        String packageName = resolveInfo.activityInfo.packageName;
        if ("com.nttdocomo.android.dhome".equals(packageName) ||
                "com.nttdocomo.android.homezozo".equals(packageName) ||
                "com.kddi.android.auhomelauncher".equals(packageName)) {
            result = true;
        }
        return result;
    }

    /**
     * Source-retained int constants used as the return annotation of getHomeMode.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int EASY = 1;
        int HOME_ONLY = 2;
        int HOME_AND_APPS = 3;
        int ANOTHER = 4;
    }
}
