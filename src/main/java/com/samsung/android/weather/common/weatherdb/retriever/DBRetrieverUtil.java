/*
 * Reads and writes the shared SettingInfo through the DBRetriever singleton, builds a default
 * SettingInfo, and steps through a location list. Settings changes follow a read-modify-write
 * order: fetch the current SettingInfo, change some fields, then write the whole object back. The
 * popup flags live in WeatherCommonPreferences when the configured receiver DB version is 38 or
 * lower, and in SettingInfo above that. The setter and the China check therefore choose their
 * store by the same test.
 */
package com.samsung.android.weather.common.weatherdb.retriever;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public abstract class DBRetrieverUtil {

    /**
     * Only the location services value changes, and the other SettingInfo fields are written back
     * as they were read. If DBRetriever gives no instance, this logs and returns without writing.
     */
    public static void updateLocationService(Context context, int status) {
        DBRetriever contentProvider = DBRetriever.getInstance(context);
        if (contentProvider == null) {
            SLog.d("", "contentProvider is null");
            return;
        }

        SettingInfo settingInfo = contentProvider.getSettingInfo();
        settingInfo.setLocationServices(status);

        contentProvider.setSettingInfo(settingInfo);
    }

    public static void setPermissionState(Context context, int status) {
        // At version 38 or lower both popup flags go to preferences, and above that they go into
        // SettingInfo. Both flags always receive the same status.
        if (38 >= WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion()) {
            WeatherCommonPreferences.setShowWlanPopup(context, status);
            WeatherCommonPreferences.setShowMobilePopup(context, status);
        } else {
            DBRetriever contentProvider = DBRetriever.getInstance(context);
            SettingInfo settingInfo = contentProvider.getSettingInfo();
            settingInfo.setShowMobilePopup(status);
            settingInfo.setShowWlanPopup(status);
            contentProvider.setSettingInfo(settingInfo);
        }
    }

    /**
     * Returns -1 only when DeviceUtil.isCHN() is true and the popup flag for the connected network
     * type is 0, and returns 0 in every other case, including network types other than 1 or 2. For
     * example, type 2 with wlanState 0 gives -1, while type 2 with wlanState 1 gives 0.
     */
    public static int checkChinaPermissionState(Context context) {
        int permissionState = 0;
        int mobileState = 0;
        int wlanState = 0;

        int networkType = DeviceUtil.getNetworkConnectedType(context);
        // This is read before the region check but used only in the branch for versions above 38.
        SettingInfo settingInfo = DBRetriever.getInstance(context).getSettingInfo();

        if (DeviceUtil.isCHN()) {
            if (38 >= WeatherSDKCommon.getConfig().getContentResolverReceiverDBVersion()) {
                wlanState = WeatherCommonPreferences.getShowWlanPopup(context);
                mobileState = WeatherCommonPreferences.getShowMobilePopup(context);
            } else {
                wlanState = settingInfo.getShowWlanPopup();
                mobileState = settingInfo.getShowMobilePopup();
            }

            // network type 2 is WLAN, 1 is mobile data
            if ((2 == networkType && wlanState == 0) ||
                    (1 == networkType && mobileState == 0)) {
                permissionState = -1;
            }
        } else {
            permissionState = 0;
        }


        return permissionState;
    }

    /**
     * Get the default setting info
     *
     * @return SettingInfo
     */
    public static SettingInfo getDefaultSettingInfo() {
        int defaultAutoRefreshInterval = DeviceUtil.getDefaultAutoRefreshInterval();
        SettingInfo settingInfo = new SettingInfo();
        settingInfo.clearChanges();
        settingInfo.setTempScale(DeviceUtil.getTemperatureUnit());
        //just set the next auto refresh time
        Calendar nextAlarm = Calendar.getInstance();
        // The seconds are zeroed and then the interval in hours is added. For example, 10:15:42
        // with an interval of 3 becomes 13:15:00, with milliseconds left as they were.
        nextAlarm.set(Calendar.SECOND, 0);
        nextAlarm.add(Calendar.HOUR_OF_DAY, defaultAutoRefreshInterval);
        settingInfo.setAutoRefreshTime(defaultAutoRefreshInterval);
        settingInfo.setAutoRefNextTime(nextAlarm.getTimeInMillis());
        settingInfo.setAutoScroll(0);
        settingInfo.setRefreshEntering(0);
        settingInfo.setCheckCurrentCityLocation(0);
        // Notification defaults to 0 when DeviceUtil.isVerizon() returns true, and to 1 otherwise.
        settingInfo.setNotification(DeviceUtil.isVerizon() ? 0 : 1);
        settingInfo.setNotificationSetTime(0L);
        settingInfo.setRefreshRoaming(0);
        settingInfo.setShowUseLocationPopup(0);
        settingInfo.setWidgetCount(0);
        settingInfo.setLocationServices(0);
        settingInfo.setDaemonDivisionCheck("2016");
        settingInfo.setLockScreenSViewCover(1);
        settingInfo.setSPlanner(0);
        settingInfo.setLastUpdatedVersion(1);
        settingInfo.setLastUpdatedVersion(1);
        // The last update time is stored as a string of epoch milliseconds exactly one day
        // (86,400,000 ms) before now.
        settingInfo.setLastUpdatedTime(String.valueOf(System.currentTimeMillis() - 60 * 60 * 24 * 1000L));
        settingInfo.setCurrentLocationError(0);
        settingInfo.setDefaultLocation("");
        settingInfo.setThemeVersion("1.0.0");
        settingInfo.setInitialCpType(DeviceUtil.getCPType());
        settingInfo.setPinnedLocation(0);
        settingInfo.setWidgetBackground(0);
        settingInfo.setShowMobilePopup(0);
        settingInfo.setShowWlanPopup(0);
        settingInfo.setShowChargerPopup(1);

        return settingInfo;
    }

    /**
     * Find next location in LocationList and weatherList
     *
     * @param locationList is the location list
     * @param key          is the key value is used for compare
     * @return the next weather city
     */
    public static WeatherInfo getNextCity(List<WeatherInfo> locationList, String key) {
        //current value is empty? Error, directly return
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        //weather list is empty? Error, directly return
        if (locationList == null || locationList.isEmpty()) {
            return null;
        }

        //find the index of current key
        WeatherInfo nextInfo = null;
        Iterator<WeatherInfo> iterator = locationList.iterator();
        while (iterator != null && iterator.hasNext()) {
            WeatherInfo info = iterator.next();
            // The first matching entry wins, so later duplicates are ignored. Null entries and
            // entries with empty keys are skipped.
            if (info != null && !TextUtils.isEmpty(info.getKey()) && info.getKey().equals(key)) {
                //find it? find next location or first location (if current location is last location)
                if (iterator.hasNext()) {
                    // The following element is returned as stored, even if it is null.
                    nextInfo = iterator.next();
                } else {
                    // This wraps to the start of the list. For example, with keys [A, B, C], key C
                    // gives A and key B gives C, but with [A], key A gives null.
                    if (locationList.size() != 1) {
                        //just set first is the next one
                        nextInfo = locationList.get(0);
                    }
                }

                break;
            }
        }

        return nextInfo;
    }

}
