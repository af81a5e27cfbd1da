package com.samsung.android.weather.domain.content.forecastprovider;

import com.samsung.android.weather.resource.UIConstants;

/**
 * The forecast providers by name (TWC, ACC, KOR, JPN, JPN_V4, WCN, HUA, CMA). An empty or unknown
 * name is the provider of a device without a CP of its own: AccuWeather.
 */
public class ForecastProviderManager {

    public static ForecastProviderInfo getInfo(String name) {
        if (name == null) {
            name = "";
        }
        switch (name) {
            case "TWC":
                return new ForecastProviderInfo(name, "YOUR_TWC_API_KEY", String.format(UIConstants.TWC_PPLINK, "en-US"));
            case "KOR":
                return new ForecastProviderInfo(name, "YOUR_API_KEY", UIConstants.WNI_PPLINK);
            case "JPN":
            case "JPN_V4":
                return new ForecastProviderInfo(name, "YOUR_API_KEY", UIConstants.WJP_PPLINK);
            case "WCN":
                return new ForecastProviderInfo(name, "YOUR_API_KEY", UIConstants.WCN_PPLINK);
            case "HUA":
                return new ForecastProviderInfo(name, "YOUR_API_KEY", UIConstants.HUAFENG_PPLINK);
            case "CMA":
                return new ForecastProviderInfo(name, "YOUR_API_KEY", UIConstants.HUAFENG_PPLINK);
            case "ACC":
            default:
                return new ForecastProviderInfo("ACC", "YOUR_ACCUWEATHER_API_KEY", UIConstants.ACC_PPLINK);
        }
    }
}
