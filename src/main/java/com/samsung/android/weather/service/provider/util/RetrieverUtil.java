/*
 * Collects static helpers for the weather service layer. They read a division value from a
 * separate daemon app's content provider, and read and write the location-consent flag and the
 * last selected location in the settings database through DBRetriever. They also check and request
 * runtime permissions. Each settings helper fetches the DBRetriever singleton and its SettingInfo,
 * and returns false or null when either is missing. requestPermission uses checkSelfPermission,
 * whose 0 it compares with PERMISSION_GRANTED, and only starts a permission-request activity
 * without waiting for the user's answer.
 */
package com.samsung.android.weather.service.provider.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.permission.PermissionUtil;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetrieverUtil;

public abstract class RetrieverUtil {

    /**
     * Returns the daemon's division string, or null in any of these cases: the daemon package is
     * not installed, no resolver or cursor is available, the cursor has no rows, one of the caught
     * query exceptions occurs, or the value is a blocked division.
     */
    public static String getDaemonDivision(Context context) {
        // Blocked values are compared ignoring case, so a provider value of "tlos" or "2014" makes
        // the method return null.
        String[] blockDivisions = {"2014", "TLOS"};

        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing, which jumps
            // to the outer catch and then to the final return of null.
            PackageInfo packageInfo = pm.getPackageInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA);

            if (packageInfo != null) {
                final String ACCUWEATHER_SETTINGS_URI = "content://com.sec.android.daemonapp.ap.accuweather.provider/settings";

                String[] proj = {"DAEMON_DIVISION_CHECK"};
                Uri uri = Uri.parse(ACCUWEATHER_SETTINGS_URI);
                ContentResolver resolver = context.getContentResolver();
                if (resolver == null)
                    return null;

                Cursor cursor = null;
                try {
                    // Only the first column of the first row is read; any further rows are
                    // ignored.
                    cursor = resolver.query(uri, proj, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // A null first column matches no blocked item and is returned as
                            // null.
                            String division = cursor.getString(0);
                            SLog.d("", "getDaemonDivision] division=" + division);
                            for (String item : blockDivisions) {
                                if (item.equalsIgnoreCase(division)) {
                                    cursor.close();
                                    return null;
                                }
                            }
                            cursor.close();
                            return division;
                        } else {
                            cursor.close();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    SLog.d("", "getDaemonVersion] IllegalArgumentException");
                } catch (IllegalStateException e) {
                    SLog.d("", "getDaemonVersion] IllegalStateException");
                } catch (SQLiteConstraintException e) {
                    SLog.d("", "getDaemonVersion] SQLiteConstraintException");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.d("", "getDaemonVersion] daemon is not installed");
        }
        return null;
    }


    public static boolean isAgreeUseLocation(Context context) {
        DBRetriever uiInfoRetriever = DBRetriever.getInstance(context);
        if (uiInfoRetriever == null) {
            SLog.d("", "contentProvider is null");
            return false;
        }

        SettingInfo settingInfo = uiInfoRetriever.getSettingInfo();
        if (settingInfo == null) {
            SLog.d("", "isAgreeUseLocation] settingInfo is null!!");
            return false;
        }

        // Only a stored value of exactly 1 counts as agreement; 0 or any other value gives false,
        // and so does a missing DBRetriever or SettingInfo.
        return settingInfo.getShowUseLocationPopup() == 1;
    }

    public static void setAgreeUseLocation(Context context, boolean isAgree) {

        int isShow = isAgree ? 1 : 0;
        DBRetriever uiInfoRetriever = DBRetriever.getInstance(context);
        if (uiInfoRetriever == null) {
            SLog.d("", "contentprovider is null");
            return;
        }

        SettingInfo settingInfo = uiInfoRetriever.getSettingInfo();
        if (settingInfo == null) {
            SLog.d("", "setAgreeUseLocation] settingInfo is null!!");
            return;
        }
        // Changes only this field on the fetched SettingInfo and then writes the whole object
        // back; nothing is written when either lookup failed.
        settingInfo.setShowUseLocationPopup(isShow);
        uiInfoRetriever.setSettingInfo(settingInfo);
    }

    public static String getLastSelectLocation(Context context) {
        if (context == null)
            return null;

        DBRetriever uiInfoRetriever = DBRetriever.getInstance(context);
        if (uiInfoRetriever == null) {
            SLog.d("", "contentProvider is null");
            return null;
        }

        SettingInfo setting = uiInfoRetriever.getSettingInfo();
        if (setting == null) {
            SLog.d("", "setting can not be null");
            return null;
        }
        final String[] lastLocation = new String[1];

        // While the pinned-location flag is 1, the literal "cityId:current" is returned in place
        // of the stored last location.
        if (1 == setting.getPinnedLocation()) {
            lastLocation[0] = "cityId:current";
        } else {
            lastLocation[0] = uiInfoRetriever.getLastSelectedLocation();
        }

        return lastLocation[0];
    }

    public static boolean setLastSelectLocation(Context context, String cityId) {
        if (context == null) {
            SLog.e("", "Invaild context");
            return false;
        }

        DBRetriever uiInfoRetriever = DBRetriever.getInstance(context);
        if (uiInfoRetriever == null) {
            SLog.e("", "contentProvider is null");
            return false;
        }


        SettingInfo setting = uiInfoRetriever.getSettingInfo();
        if (setting == null) {
            SLog.e("", "setting can not be null");
            return false;
        }
        // With pinning on, the cityId argument is ignored and "cityId:current" is stored instead,
        // matching what getLastSelectLocation returns; true only means a write was issued.
        if (1 == setting.getPinnedLocation()) {
            uiInfoRetriever.setLastSelectedLocation("cityId:current");
        } else {
            uiInfoRetriever.setLastSelectedLocation(cityId);
        }

        return true;
    }

    /**
     * Returns 0 when every permission is already held or the device is below Android M; otherwise
     * it returns -1 after trying to open the permission screen, whether or not that activity
     * started.
     */
    public static int requestPermission(Context context, String[] permissions) {
        int result = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permissionResult = checkSelfPermission(context, permissions);
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                result = 0;
            } else {
                String pkgName = context.getPackageName();
                Intent instance = new Intent();
                // A package name containing "plugin" sends the request to its own package with the
                // accessory action; any other package targets the configured service package.
                if (pkgName.contains("plugin")) {
                    instance.setAction("com.samsung.accessory.saweather.action.REQUEST_PERMISSION");
                    instance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    instance.setPackage(pkgName);
                } else {
                    instance.setAction("com.samsung.android.weather.intent.action.REQUEST_PERMISSION");
                    // In this branch NEW_TASK is set only before Android O, while the plugin
                    // branch always sets it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        instance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    instance.setPackage(WeatherSDKCommon.getConfig().getServicePackage());
                }
                instance.putExtra("permission", permissions);
                instance.putExtra("mode", 0);
                try{
                    context.startActivity(instance);
                } catch (ActivityNotFoundException e) {
                    SLog.e("", "Failed to start an activity : " + e.getLocalizedMessage());
                } catch (Exception e){
                    SLog.e("", "Failed to start an activity : " + e.getLocalizedMessage());
                }

            }
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Returns 0 only if every check passes, and -1 once any check fails, since nothing resets it
     * to 0; an empty array gives 0. For example, {CHINA_PERMISSION, a location permission} with a
     * China state of -1 yields -1 even when the location permission is granted.
     */
    public static int checkSelfPermission(Context context, String[] permission) {
        int nRet = 0;
        for(int i = 0; i < permission.length; i ++) {
            if (permission[i].equals("com.samsung.android.permission.CHINA_PERMISSION")) {
                // This check runs on any API level, whereas the platform check below runs only on
                // Android M and later.
                if (-1 == DBRetrieverUtil.checkChinaPermissionState(context)) {
                    nRet = -1;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // Both calls take the whole array rather than permission[i], so each non-China
                // entry repeats the same check; before checkSelfPermission the array goes through
                // filterChinaPermission.
                if (PermissionUtil.hasPermission(permission)) {
                    if (!PermissionUtil.checkSelfPermission(context, PermissionUtil.filterChinaPermission(permission))) {
                        nRet = -1;
                    }
                }
            }
        }
        return nRet;
    }

}
