package com.samsung.accessory.saweather;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.samsung.accessory.saweather.common.SAWeatherSharedPreferences;
import com.samsung.accessory.saweather.common.SAWeather_Constants;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.WeatherSDKNetwork;
import com.samsung.android.weather.resource.WeatherSDKResource;
import com.samsung.android.weather.service.WeatherSDKService;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The weather module's set-up: the weather library is initialized for this app, which runs the
 * weather service itself, with the CP type found when the watch connected
 * (SAWeather_InitCPTypeUtil stores it). Its receivers, services and screens call init first.
 */
public class SAWeatherApp {
    private static final String WEATHER_APP_PACKAGE_NAME = "com.samsung.android.weather";

    /** The CP type the library was initialized with; null before the first init. */
    private static String sInitCpType;

    /**
     * Initializes the library once, and again when the stored CP type changed. The library's
     * service part, which drops the cities of another CP type, waits until the type is known, so
     * an old SAWeatherProvider.db is still there to be converted (ConvertUpgradeDBHelper).
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String cpType = SAWeatherSharedPreferences.getInitCpType(appContext);
        String initCpType = cpType == null ? "" : cpType;
        if (initCpType.equals(sInitCpType)) {
            return;
        }
        SLog.d("", "init] cpType=" + cpType);
        WeatherSDKCommon.INITIALIZE(appContext, new WeatherSDKCommon.Config()
                .setCpType(initCpType)
                .setServicePackage(appContext.getPackageName()));
        WeatherSDKNetwork.INITIALIZE(appContext, new WeatherSDKNetwork.Config().setAppID(SAWeather_Constants.NETWORK_APP_ID));
        WeatherSDKResource.INITIALIZE(appContext, new WeatherSDKResource.Config());
        // the weather screens' library, made anew for the CP type
        WeatherContext.clearInstance();
        WeatherContext.create(new WXInjection(appContext));
        if (cpType != null) {
            WeatherSDKService.INITIALIZE(appContext, new WeatherSDKService.Config()
                    .setSettingObserverBroadcastType(WeatherSDKService.BROADCAST_TYPE_INTERNAL));
        }
        sInitCpType = initCpType;
    }

    /**
     * 1 when the watch has the weather widget app (its version, told when the watch connected, is
     * kept by SAWeather_InitCPTypeUtil): the watch's weather then goes through the phone's weather
     * app (or its daemon) and the weather app module's screens (WXG); 0 when this module serves it.
     */
    public static int getWeatherWidgetGearMode(Context context) {
        return TextUtils.isEmpty(SAWeatherSharedPreferences.getConsumerVersion(context)) ? 0 : 1;
    }

    /** On Android 8 this module serves the watch itself, whatever the gear mode. */
    public static boolean checkOOSInternal(Context context) {
        return Utils.isOOS();
    }

    public static boolean checkWeatherAppExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEATHER_APP_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
