package com.samsung.android.weather.serviceinterface.aidl;

import android.os.Bundle;
import com.samsung.android.weather.serviceinterface.aidl.IWeatherCallback;

// The daemon's weather data service; answers go to the registered IWeatherCallbacks.
interface IWeatherDataService {
    boolean registerCallback(IWeatherCallback callback);
    boolean unregisterCallback(IWeatherCallback callback);
    void getCurrentLocation(boolean isAutoRequest);
    void getAutoComplete(String cityName, String language);
    void getSearch(String keyword, String language);
    void getGeoPosition(String lat, String lon, String language);
    void getLocalWeather(String cityId, String language);
    void getLocalWeatherList(in List<String> cities, String language);
    void getTopCities(in List<String> cities, String destDate, int numLimit);
    void getBriefWeather(in List<String> cities, String language);
    void getBriefGeoWeather(String lat, String lon, String language);
    void getThemeList(String language, String hardwareVersion, String category);
    void getMarketVersion(String appName);
    void getBroadcastData();
    void refresh();
    void notify(int eventType, in Bundle extraData);
    void sendReportWrongCity(String cityName, String countryName, String longitude, String latitude, String status, String comments);
    boolean getRecommendCities();
    void cancel(int target);
}
