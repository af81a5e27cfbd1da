/*
 * Implements the weather request interface against the Accu Retrofit services. Each method issues
 * one or more Rx requests, maps the JSON models through AccuParser into the app's info objects and
 * switches delivery to the Android main thread. Full weather for a location zips a current-weather
 * request with an hourly request, and coordinate-based calls first resolve a location key through
 * a geoposition request. Multi-location calls fan out per key with flatMap and gather the results
 * into one list, and six methods return null instead of an Observable.
 */
package com.samsung.android.weather.network.v2;

import android.content.Context;

import com.samsung.android.weather.common.base.info.AirQualityInfo;
import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v2.request.accu.retrofit.AccuRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.response.AccuParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class ACCURequestHelper implements IRequestHelper {
    /**
     * Lazily created shared instance; getInstance is synchronized so concurrent first calls cannot
     * create two.
     */
    private static IRequestHelper sInstance;

    protected synchronized static IRequestHelper getInstance() {
        if (null == sInstance) {
            sInstance = new ACCURequestHelper();
        }

        return sInstance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private ACCURequestHelper() {
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(Context context, String latitude, String longitude, String language) {
        // Rounds to four decimals before the query is built, so "37.566535" becomes 37.5665 and
        // "126.97798" becomes 126.9780; a non-numeric string throws NumberFormatException here,
        // before any request is made.
        BigDecimal lat = new BigDecimal(latitude).setScale(4, RoundingMode.HALF_UP);
        BigDecimal lon = new BigDecimal(longitude).setScale(4, RoundingMode.HALF_UP);

        // The geoposition response yields a location key, and the current-weather and hourly
        // requests for that key then run together. zip waits for both, and getHourlyForecast adds
        // the hourly data to the parsed current weather. An error in any of the three requests
        // ends the stream with that error.
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService()
                .getGeoPositionRx(lat + "," + lon, language)
                .map(locationGSon -> AccuParser.getGeoPosition(locationGSon))
                .flatMap(weatherInfo -> Observable.zip(
                        AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(weatherInfo.getLocation(), language),
                        AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(weatherInfo.getLocation(), language),
                        (accuLocalWeatherGSonList, hourly) -> AccuParser.getHourlyForecast(AccuParser.getLocalWeather(accuLocalWeatherGSonList, language), hourly)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(String locationKey, String language) {
        // Same pair of requests as the coordinate overload, without the geoposition lookup because
        // the key is already known.
        return Observable.zip(
                AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(locationKey, language),
                AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(locationKey, language),
                (accuLocalWeatherGSonList, hourly) -> AccuParser.getHourlyForecast(AccuParser.getLocalWeather(accuLocalWeatherGSonList, language), hourly))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<WeatherInfo>> getLocalWeather(List<String> locationKeyList, String language) {
        // flatMap merges per-key results as they arrive, so the list may follow completion order
        // rather than the order of locationKeyList. One failed key fails the whole list, an empty
        // key list yields one empty list, and collectInto emits the list only once every key has
        // completed.
        return Observable.fromIterable(locationKeyList)
                .flatMap(locationKey -> Observable.zip(
                        AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(locationKey, language),
                        AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(locationKey, language),
                        (accuLocalWeatherGSonList, hourly) -> AccuParser.getHourlyForecast(AccuParser.getLocalWeather(accuLocalWeatherGSonList, language), hourly)))
                .observeOn(AndroidSchedulers.mainThread())
                .<List<WeatherInfo>>collectInto(new ArrayList<>(), (weatherInfos, weatherInfo) -> {
                    weatherInfos.add(weatherInfo);
                }).toObservable();
    }

    @Override
    public Observable<List<SearchInfo>> getSearch(String query, String language) {
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService()
                .searchRx(query, language)
                .map(searchGSon -> AccuParser.getSearch(searchGSon, language))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getAutoComplete(String query, String language) {
        // Uses the autocomplete endpoint and parser rather than the search ones, though both emit
        // SearchInfo lists.
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService().getAutoCompleteRx(query, language)
                .map(searchGSon -> AccuParser.getAutoComplete(searchGSon, language))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<AirQualityInfo>> getAirQuality() {
        // Returns null rather than an Observable, so callers must check before subscribing; the
        // theme, video, wrong-city report and recommendation methods below do the same.
        return null;
    }

    @Override
    public Observable<List<BriefInfo>> getTopCities(List<String> locationKeyList, String language, int toBeAdded) {
        // Requests brief data for toBeAdded entries in the given language and converts the whole
        // response list at once.
        return AccuRetrofitServiceFactory.getAccuWeatherRetrofitService()
                .getBriefDataRx(toBeAdded, language)
                .map(weatherInfos -> AccuParser.getBriefData(weatherInfos))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getBriefWeather(List<String> locationKeyList, String language) {
        // Only the current-weather request is made per key. Because observeOn comes before
        // collectInto, getBriefData runs on the main thread as each response arrives.
        return Observable.fromIterable(locationKeyList)
                .flatMap(locationKey -> AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(locationKey, language))
                .observeOn(AndroidSchedulers.mainThread())
                .<List<BriefInfo>>collectInto(new ArrayList<>(), (briefInfos, weatherInfo) -> {
                    briefInfos.add(AccuParser.getBriefData(weatherInfo, language));
                }).toObservable();
    }

    @Override
    public Observable<BriefInfo> getBriefWeather(Context context, String latitude, String longitude, String language) {
        // Unlike getLocalWeather, the coordinates go into the query unrounded, exactly as passed,
        // and the result is built from the current-weather response.
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService()
                .getGeoPositionRx(latitude + "," + longitude, language)
                .map(locationGSon -> AccuParser.getGeoPosition(locationGSon))
                .flatMap(weatherInfo -> Observable.zip(
                        AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(weatherInfo.getLocation(), language),
                        AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(weatherInfo.getLocation(), language),
                        (accuLocalWeatherGSonList, hourly) -> AccuParser.getBriefData(accuLocalWeatherGSonList, language)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getThemeMapData() {
        return null;
    }

    @Override
    public Observable<List<ThemeInfo>> getThemeList(String groupNo, String limit, String latitude, String longitude) {
        return null;
    }

    @Override
    public Observable<List<BroadCastInfo>> getVideo() {
        return null;
    }

    @Override
    public Observable<ReportWrongCityInfo> reportWrongCity(String locationKey, String oLocationKey, String locationName, String countryCode, String deviceKey, String appId) {
        return null;
    }

    @Override
    public Observable<List<RecommendInfo>> getRecommendedCities() {
        return null;
    }
}
