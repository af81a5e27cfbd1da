/*
 * Static entry point for the weather SDK. INITIALIZE stores the config and checks whether the
 * device's CP type differs from the one saved in settings. When it does, it records the new type
 * and may drop saved cities. It then creates the WeatherContentObserver singleton and registers it
 * for the database URI broadcasts. FINALIZE depends on INITIALIZE having set mContentObserver
 * first.
 */
package com.samsung.android.weather.service;

import android.content.Context;
import android.content.IntentFilter;

import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.common.base.utils.DeviceUtil;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.preferences.WeatherCommonPreferences;
import com.samsung.android.weather.common.weatherdb.WeatherDBUriInfo;
import com.samsung.android.weather.common.weatherdb.retriever.DBRetriever;

import java.util.List;

public class WeatherSDKService {

    /**
     * Refers to BROADCAST_TYPE_SERVICE by qualified name, so the forward reference compiles; the
     * default is 0, the bound-service mode.
     */
    public static final int BROADCAST_TYPE_DEFAULT = WeatherSDKService.BROADCAST_TYPE_SERVICE;
    public static final int BROADCAST_TYPE_SERVICE = 0;
    public static final int BROADCAST_TYPE_INTERNAL = 1;

    private static WeatherContentObserver mContentObserver;
    private static Config mConfig;

    private WeatherSDKService() {

    }

    /**
     * The order matters: the config is stored first, settings are reconciled before the observer
     * exists, and registration needs mContentObserver to be set. config must not be null, because
     * its broadcast type is read below.
     */
    public static void INITIALIZE(Context context, Config config) {

        setConfig(config);

        DBRetriever dbRetriever = DBRetriever.getInstance(context);
        SettingInfo info = dbRetriever.getSettingInfo();
        String oldCpType = info.getInitialCpType();
        String newCpType = DeviceUtil.getCPType();
        // This comes from WeatherSDKCommon's own config, not from the Config passed in.
        int dbAccessType = WeatherSDKCommon.getConfig().getDBAccessType();

        if (dbAccessType == 1) {
            SLog.d("", " DB is content resolver db type. so it skips cp type checking routine..");
        } else {
            if (!oldCpType.equals(newCpType)) {
                info.clearChanges();
                info.setInitialCpType(newCpType);
                dbRetriever.setSettingInfo(info);

                SLog.d("", "drop city infos, " + "oldCpType : " + oldCpType + " , newCpType : " + newCpType);

                // Example: CMA to WCN keeps all cities, but CMA to any other type, or the reverse,
                // drops every city except the current-location one.
                if (!(isCmaWcn(oldCpType) && isCmaWcn(newCpType))) {
                    dropCityExceptCurrentId(context);
                }
            }
        }

        mContentObserver = WeatherContentObserver.getInstance(context, config.getsettingObserverBroadcastType());
        registerContentObserver(context);
    }

    private static boolean isCmaWcn(String cpType) {
        if (cpType.equals("CMA") || cpType.equals("WCN")) {
            return true;
        }

        return false;
    }

    public static void FINALIZE(Context context) {
        mContentObserver.destroy();
    }

    public static Config getConfig() {
        return mConfig;
    }

    public static void setConfig(Config config) {
        WeatherSDKService.mConfig = config;
    }

    public static final class Config {
        /**
         * Defaults to BROADCAST_TYPE_SERVICE (0) unless the setter is chained before INITIALIZE.
         */
        int mSettingObserverBroadcastType = BROADCAST_TYPE_DEFAULT;

        public Config setSettingObserverBroadcastType(int broadcastType) {
            mSettingObserverBroadcastType = broadcastType;
            return this;
        }

        public int getsettingObserverBroadcastType() {
            return mSettingObserverBroadcastType;
        }
    }

    private static void registerContentObserver(Context context) {
        // Register Broadcastreceiver
        IntentFilter filter = new IntentFilter();

        filter.addAction(WeatherDBUriInfo.WEATHER_LOCKSCREEN_SETTING_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_S_PLANNER_SETTING_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_TEMP_SCALE_SETTING_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_AUTO_REFRESH_SETTING_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_CHECK_CURRENT_LOCATION_SETTING_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_SHOW_USE_LOCATION_POPUP_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_WIDGET_COUNT.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_PINNED_LOCATION_SETTING_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_LAST_SEL_LOCATION_SETTING_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_INFO_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_UPGRADE_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_WIDGET_BACKGROUND_SETTING_URI.toString());
        filter.addAction(WeatherDBUriInfo.WEATHER_NOTIFICATION_URI.toString());


        // Unregistering first keeps a repeated INITIALIZE from registering the receiver twice.
        // When nothing is registered, the thrown exception is caught and only logged.
        try {
            context.unregisterReceiver(mContentObserver);
        } catch (Exception e) {
            SLog.d("", "no receiver was registered.");
        }

        context.registerReceiver(mContentObserver, filter);
    }

    private static void dropCityExceptCurrentId(Context context) {
        SLog.d("", "dropCityExceptCurrentId");

        DBRetriever dbRetriever = DBRetriever.getInstance(context);
        if (dbRetriever != null) {
            List<WeatherInfo> infos = dbRetriever.getCities(false);
            if (infos != null) {
                for (WeatherInfo info : infos) {
                    // Keeps only the entry keyed "cityId:current"; every other city from
                    // getCities(false) is removed by key.
                    if (!info.getKey().equals("cityId:current")) {
                        dbRetriever.removeCity(info.getKey());
                    }
                }
            }
        }

        // Set even when the retriever or city list is null, so a forced refresh follows every drop
        // attempt.
        WeatherCommonPreferences.setForceRefreshPreference(context, true);
    }

}
