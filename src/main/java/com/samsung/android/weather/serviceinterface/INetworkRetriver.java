package com.samsung.android.weather.serviceinterface;

import android.os.Bundle;

import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;

import java.util.List;

/**
 * The weather requests a client makes: InternalNetworkRetriever runs them in this process,
 * ExternalNetworkRetriever hands them to the daemon's IWeatherDataService. Answers reach the
 * registered IWeatherCallbacks, typed by WeatherDataServiceConstant.TYPE.
 */
public interface INetworkRetriver {
    boolean registerCallback(IWeatherCallback callback);

    boolean unregisterCallback(IWeatherCallback callback);

    void getCurrentLocation(boolean needRefresh);

    void getAutoComplete(String key, String lang);

    void search(String key, String lang);

    void getGeoPosition(String latitude, String longitude, String lang);

    boolean getLocalWeather(String cityId, String lang);

    void getLocalWeatherList(List<String> cityIds, String lang);

    boolean getTopCities(List<String> cityIds, String lang, int count);

    void getBriefWeather(List<String> cityIds, String lang);

    void getBriefWeather(String latitude, String longitude, String lang);

    void getThemeCategories(String appName, String themeType, String lang);

    boolean getWeatherBroadcast();

    void getMarketVersion(String packageName);

    boolean refresh();

    void notify(int type, Bundle bundle);

    void reportWrongCity(String locId, String locName, String latitude, String longitude, String description, String lang);

    boolean getRecommendCities();

    void cancel(int requestType);
}
