package com.samsung.android.weather.network;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * The weather provider requests that the service layer makes; RequestManager answers them
 * through the current provider's helper, a network plugin (WeatherSDKNetwork.Config) may stand in.
 */
public interface IRequestManager {

    /**
     * The answer of one request: the result packed by RetrieverData.DATA, or an error code
     * (an HTTP status, 605 no network, 1012 unreadable answer, 1404 not found on TWC).
     */
    interface RequestListener {
        void onResponse(Bundle data);

        void onError(int errorCode);
    }

    String getNetworkAPIVersion();

    void getLocalWeather(Context context, String latitude, String longitude, String language, RequestListener listener);

    void getLocalWeather(String cityId, String language, RequestListener listener);

    void getLocalWeather(List<String> cityIdList, String language, RequestListener listener);

    void search(String location, String language, RequestListener listener);

    void getAutoComplete(String location, String language, RequestListener listener);

    void getBriefData(List<String> cityIds, String language, int maxNumber, RequestListener listener);

    void getMarkerData(List<String> markerCityIds, String language, RequestListener listener);

    void getGeoMarkerData(Context context, String lat, String lon, String language, RequestListener listener);

    void getThemeCategories(String climate, String preference, String transportation, String language, RequestListener listener);

    void getWeatherBroadcast(RequestListener listener);

    void getRecommendedCities(RequestListener listener);

    void sendReportWrongCity(String requestID, String wrongCityInfo, String correctCityInfo, String deviceId, String package_name, String ver_name, RequestListener listener);

    void checkAppsUpdate(Context context, RequestListener listener);
}
