/*
 * Answers the IRequestHelper weather queries for the WJP backend with Retrofit services from
 * WjpRetrofitServiceFactory, parsing responses through WJPParser. Weather requests carry a
 * language code from getLanguage, and results are observed on the Android main thread. Coordinate
 * lookups run in two stages: a first request resolves the coordinates to a position whose location
 * code drives a second request, and ParserUtil.replaceWeatherInfo is given both results before the
 * second one is returned. Multi-location requests join location codes with commas, and top cities
 * go out in batches of 31. Theme, video and air-quality calls throw UnsupportedOperationException,
 * and one lazily created instance is shared through getInstance.
 */
package com.samsung.android.weather.network.v2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.weather.common.base.info.AirQualityInfo;
import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v2.request.wjp.retrofit.WjpRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.response.ParserUtil;
import com.samsung.android.weather.network.v2.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class WJPRequestHelper implements IRequestHelper {

    /**
     * Creates the instance on the first call; the method is synchronized, so concurrent first
     * calls cannot create two instances.
     */
    protected static synchronized IRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WJPRequestHelper();
        }
        return sInstance;
    }

    /**
     * Private, so callers get instances only through getInstance.
     */
    private WJPRequestHelper() {
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(Context context, String latitude, String longitude,
                                                   String locale) {
        // Coordinates are rounded half up to four decimals, e.g. "35.68955" becomes "35.6896". A
        // null or invalid string throws here, at call time, before any Observable exists.
        BigDecimal decimalLatitude = new BigDecimal(latitude).setScale(4, RoundingMode.HALF_UP);
        BigDecimal decimalLongitude = new BigDecimal(longitude).setScale(4, RoundingMode.HALF_UP);
        final String geoLocation = String.valueOf(decimalLatitude);
        final String geoPartnerLocation = String.valueOf(decimalLongitude);
        // In stage one the coordinate response is cut to its first element. An empty list is
        // filtered out, so the Observable completes with no value instead of failing on get(0).
        // WJPParser.getGeoPosition turns that element into a WeatherInfo whose location code feeds
        // stage two.
        return WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(geoLocation, geoPartnerLocation, getLanguage(locale))
                .filter(commonLocalGSons -> commonLocalGSons.size() > 0)
                .map(commonLocalGSons -> commonLocalGSons.get(0))
                .map(WJPParser::getGeoPosition)
                .flatMap((Function<WeatherInfo, ObservableSource<WeatherInfo>>)
                        weatherInfo -> Observable.zip(WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(weatherInfo.getLocation(), getLanguage(locale)),
                                WjpRetrofitServiceFactory.getWjpYesterdayRetrofitService().getYesterdayRx(weatherInfo.getLocation(), "", ""),
                                (weatherGSonList, yesterdayGSonList) -> {
                                    List<WeatherInfo> weatherInfoList = new ArrayList<>();
                                    weatherInfoList = WJPParser.getLocalWeather(weatherGSonList);
                                    WJPParser.getYesterdayWeather(weatherInfoList, yesterdayGSonList);
                                    // In stage two the full weather is parsed by location code and
                                    // yesterday data is added. The first entry is taken, so an
                                    // empty parse throws and errors the stream. That entry and the
                                    // stage-one position are passed to
                                    // ParserUtil.replaceWeatherInfo before the entry is returned.
                                    WeatherInfo resultWeatherInfo = weatherInfoList.get(0);
                                    ParserUtil.replaceWeatherInfo(weatherInfo, resultWeatherInfo);
                                    return resultWeatherInfo;
                                })
                )
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(String location, String locale) {
        // Wrapping the code in just and flatMap delays building both requests until subscription.
        // zip then pairs the current and yesterday responses, with empty coordinates for the
        // yesterday call.
        return Observable.just(location)
                .flatMap((Function<String, Observable<WeatherInfo>>) location1 -> Observable.zip(
                WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(location1, getLanguage(locale)),
                WjpRetrofitServiceFactory.getWjpYesterdayRetrofitService().getYesterdayRx(location1, "", ""),
                (weatherGSonList, yesterdayGSonList) -> {
                    List<WeatherInfo> weatherInfoList = new ArrayList<>();
                    weatherInfoList = WJPParser.getLocalWeather(weatherGSonList);
                    WJPParser.getYesterdayWeather(weatherInfoList, yesterdayGSonList);
                    return weatherInfoList.get(0);
                }
        )).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<WeatherInfo>> getLocalWeather(List<String> locations, String locale) {
        // The codes are joined with commas, e.g. ["A", "B"] becomes "A,B", for one weather and one
        // yesterday request; an empty list emits nothing.
        return Observable.fromIterable(locations)
                .reduce((joined, next) -> joined + "," + next)
                .flatMapObservable((Function<String, Observable<List<WeatherInfo>>>) location -> Observable.zip(
                        WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(location, getLanguage(locale)),
                        WjpRetrofitServiceFactory.getWjpYesterdayRetrofitService().getYesterdayRx(location, "", ""),
                        (weatherGSonList, yesterdayGSonList) -> {
                            List<WeatherInfo> weatherInfoList = new ArrayList<>();
                            weatherInfoList = WJPParser.getLocalWeather(weatherGSonList);
                            WJPParser.getYesterdayWeather(weatherInfoList, yesterdayGSonList);
                            // Returns the whole parsed list rather than only its first entry.
                            return weatherInfoList;
                        }
                ))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getSearch(String query, String locale) {

        // The locale is upper-cased and sent as is, not mapped through getLanguage; a null locale
        // throws here at call time.
        return WjpRetrofitServiceFactory.getWjpSearchRetrofitService().searchRx(query, locale.toUpperCase())
                .map(WJPParser::getSearch)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getAutoComplete(String query, String locale) {
        // Sends exactly the same request as getSearch.
        return WjpRetrofitServiceFactory.getWjpSearchRetrofitService().searchRx(query, locale.toUpperCase())
                .map(WJPParser::getSearch)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getTopCities(List<String> locations, String locale, int branding) {
        // Locations are requested in batches of 31, each batch joined into one comma-separated request
        int TOP_CITY_BATCH_SIZE = 31;
        // buffer splits the codes into lists of at most 31, e.g. 70 codes give batches of 31, 31
        // and 8, so three requests and three emitted lists. flatMap subscribes to every batch
        // request and merges their results, so the lists may arrive in a different order from the
        // batches.
        return Observable.fromIterable(locations)
                .buffer(TOP_CITY_BATCH_SIZE)
                .flatMapMaybe(strings -> Observable.fromIterable(strings)
                        .reduce((joined, next) -> joined + "," + next))
                .flatMap((Function<String, Observable<List<WJPCommonLocalGSon>>>) location -> WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(location, getLanguage(locale)))
                .map(WJPParser::getBriefData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getBriefWeather(List<String> locations, String locale) {
        // Sends all codes in one joined request and parses it with getMarkerData, not the
        // getBriefData used by getTopCities; an empty list emits nothing.
        return Observable.fromIterable(locations)
                .reduce((joined, next) -> joined + "," + next)
                .flatMapObservable((Function<String, Observable<List<WJPCommonLocalGSon>>>) location ->
                        WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(location, getLanguage(locale)))
                .map(WJPParser::getMarkerData)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BriefInfo> getBriefWeather(Context context, String latitude, String longitude, String locale) {
        // Follows the same two stages as the coordinate form of getLocalWeather, but the
        // coordinates are sent unrounded and no yesterday request is made.
        return WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(latitude, longitude, getLanguage(locale))
            .filter(commonLocalGSons -> commonLocalGSons.size() > 0)
            .map(commonLocalGSons -> commonLocalGSons.get(0))
            .map(WJPParser::getGeoPosition)
            .flatMap((Function<WeatherInfo, ObservableSource<BriefInfo>>)
                weatherInfo -> {
                    return WjpRetrofitServiceFactory.getWjpWeatherRetrofitService().getWeatherRx(weatherInfo.getLocation(), getLanguage(locale))
                            .map(list -> {
                                // The first marker entry is used only when parsing yields at least
                                // one; it is passed with the stage-one position to
                                // ParserUtil.replaceWeatherInfo.
                                if (WJPParser.getMarkerData(list).size() > 0) {
                                    BriefInfo resultBriefInfo = WJPParser.getMarkerData(list).get(0);
                                    ParserUtil.replaceWeatherInfo(weatherInfo, resultBriefInfo);
                                    return resultBriefInfo;
                                }
                                return null;
                            });
                        }
            )
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getThemeMapData() {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<ThemeInfo>> getThemeList(String language, String latitude, String longitude, String code) {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<BroadCastInfo>> getVideo() {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<AirQualityInfo>> getAirQuality() {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<RecommendInfo>> getRecommendedCities() {
        return WjpRetrofitServiceFactory.getWjpRecommendRetrofitService().getRecommendedCitiesRx()
                .map(WJPParser::getRecommendCities)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReportWrongCityInfo> reportWrongCity(String lang,
                                                           String appId,
                                                           String countryISOCode,
                                                           String WGSLatitude,
                                                           String WGSLongitude,
                                                           String regionName) {
        // Latitude, longitude, lang and region name are URI-encoded, while appId and
        // countryISOCode are sent unencoded; lang fills the fifth service argument.
        return WjpRetrofitServiceFactory.getWjpReportRetrofitService().reportWrongCityRx(appId,
                countryISOCode,
                Uri.encode(WGSLatitude),
                Uri.encode(WGSLongitude),
                Uri.encode(lang),
                Uri.encode(regionName))
                .map(WJPParser::getReportWrongCity)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Maps any non-empty locale other than "ja", in any case, to "EN", and null, empty or "ja" to
     * "JA"; e.g. "ko" gives "EN", "JA" gives "JA" and "" gives "JA".
     */
    private String getLanguage(String locale) {
        return !TextUtils.isEmpty(locale) && !locale.equalsIgnoreCase("ja") ? "EN" : "JA";
    }

    /**
     * Holds the instance that getInstance creates, and is assigned only under that method's class
     * lock.
     */
    private static IRequestHelper sInstance;
}
