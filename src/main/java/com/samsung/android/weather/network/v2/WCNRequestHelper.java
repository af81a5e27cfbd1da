/*
 * Answers the IRequestHelper weather queries for the WCN backend by calling Retrofit services from
 * WcnRetrofitServiceFactory and converting their responses with WCNParser. Each supported method
 * returns an RxJava Observable whose results are observed on the Android main thread. Full weather
 * pairs a current-weather request with a yesterday request through Observable.zip, so both must
 * emit before WCNParser.getYesterdayWeather adds yesterday data to the parsed list. Multi-location
 * calls join the location codes into one comma-separated request. Top-city, theme, video and
 * air-quality calls throw UnsupportedOperationException when called rather than through an
 * Observable, and one lazily created instance is shared through getInstance.
 */
package com.samsung.android.weather.network.v2;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.AirQualityInfo;
import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v2.request.wcn.retrofit.WcnRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.response.WCNParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class WCNRequestHelper implements IRequestHelper {

    /**
     * Creates the instance on the first call; the method is synchronized, so concurrent first
     * calls cannot create two instances.
     */
    protected static synchronized IRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WCNRequestHelper();
        }
        return sInstance;
    }

    /**
     * Private, so callers get instances only through getInstance.
     */
    private WCNRequestHelper() {
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(Context context, String latitude, String longitude,
                                                   String locale) {
        // Both coordinates are rounded half up to four decimal places, e.g. "37.56665" becomes
        // "37.5667" and "-122.41944" becomes "-122.4194". A null or non-numeric string throws from
        // the BigDecimal constructor here, before any Observable exists.
        BigDecimal decimalLatitude = new BigDecimal(latitude).setScale(4, RoundingMode.HALF_UP);
        BigDecimal decimalLongitude = new BigDecimal(longitude).setScale(4, RoundingMode.HALF_UP);
        final String geolocation = String.valueOf(decimalLatitude);
        final String geoPartnerLocation = String.valueOf(decimalLongitude);
        // zip pairs the first response of each request, so a value is produced only after both
        // calls succeed, and an error from either ends the stream. The yesterday service gets an
        // empty location code plus the rounded coordinates.
        return Observable.zip(
                WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(geolocation, geoPartnerLocation),
                WcnRetrofitServiceFactory.getWcnYesterdayRetrofitService().getYesterdayRx("", geolocation, geoPartnerLocation),
                (weatherGSonList, yesterdayGSonList) -> {
                    List<WeatherInfo> weatherInfoList = new ArrayList<>();
                    weatherInfoList = WCNParser.getLocalWeather(weatherGSonList);
                    WCNParser.getYesterdayWeather(weatherInfoList, yesterdayGSonList);
                    // Only the first parsed entry is returned; an empty parse makes get(0) throw,
                    // which surfaces as an error on the stream.
                    return weatherInfoList.get(0);
                }
        ).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(String location, String locale) {
        return Observable.zip(
                WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(location),
                WcnRetrofitServiceFactory.getWcnYesterdayRetrofitService().getYesterdayRx(location, "", ""),
                (weatherGSonList, yesterdayGSonList) -> {
                    List<WeatherInfo> weatherInfoList = new ArrayList<>();
                    weatherInfoList = WCNParser.getLocalWeather(weatherGSonList);
                    WCNParser.getYesterdayWeather(weatherInfoList, yesterdayGSonList);
                    return weatherInfoList.get(0);
                }
        ).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<WeatherInfo>> getLocalWeather(List<String> locations, String locale) {
        // reduce joins the codes into one string, e.g. ["A", "B", "C"] becomes "A,B,C", so one
        // weather request and one yesterday request cover every location. An empty list yields no
        // joined value, and the stream completes without emitting.
        return Observable.fromIterable(locations)
                .reduce((joined, next) -> joined + "," + next)
                .flatMapObservable((Function<String, Observable<List<WeatherInfo>>>) location -> Observable.zip(
                        WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(location),
                        WcnRetrofitServiceFactory.getWcnYesterdayRetrofitService().getYesterdayRx(location, "", ""),
                        (weatherGSonList, yesterdayGSonList) -> {
                            List<WeatherInfo> weatherInfoList = new ArrayList<>();
                            weatherInfoList = WCNParser.getLocalWeather(weatherGSonList);
                            WCNParser.getYesterdayWeather(weatherInfoList, yesterdayGSonList);
                            // The whole parsed list is returned instead of only its first entry.
                            return weatherInfoList;
                        }
                ))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getSearch(String query, String locale) {
        return WcnRetrofitServiceFactory.getWcnSearchRetrofitService().searchCityRx(query)
                .map(WCNParser::getSearch)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getAutoComplete(String query, String locale) {
        // Sends exactly the same request as getSearch; locale is not passed to the service.
        return WcnRetrofitServiceFactory.getWcnSearchRetrofitService().searchCityRx(query)
                .map(WCNParser::getSearch)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getTopCities(List<String> locations, String locale, int branding) {
        // not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<BriefInfo>> getBriefWeather(List<String> locations, String locale) {
        // Uses the same comma-joining as the list form of getLocalWeather, but makes only the
        // current-weather request and parses it into brief entries; an empty list emits nothing.
        return Observable.fromIterable(locations)
                .reduce((joined, next) -> joined + "," + next)
                .flatMapObservable(location ->
                        WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(location))
                .map(WCNParser::getBriefWeather)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BriefInfo> getBriefWeather(Context context, String latitude, String longitude, String locale) {
        // Unlike getLocalWeather, the coordinates are sent as given, without rounding to four
        // places, and only the first parsed brief entry is kept.
        return WcnRetrofitServiceFactory.getWcnWeatherRetrofitService().getWeatherRx(latitude, longitude)
            .map(WCNParser::getBriefWeather)
            .map(list -> (list.size() > 0) ? list.get(0) : null)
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
        return WcnRetrofitServiceFactory.getWcnRecommendRetrofitService().getRecommendedCitiesRx()
                .map(WCNParser::getRecommendCities)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReportWrongCityInfo> reportWrongCity(String reportCityId,
                                                           String partnerCode,
                                                           String countryISOCode,
                                                           String WGSLatitude,
                                                           String WGSLongitude,
                                                           String regionName) {
        // Latitude, longitude, city id and region name are URI-encoded, while partnerCode and
        // countryISOCode are sent unencoded; the service receives them in the order partner code,
        // country, latitude, longitude, city id, region.
        return WcnRetrofitServiceFactory.getWcnReportRetrofitService().reportWrongCityRx(partnerCode,
                countryISOCode,
                Uri.encode(WGSLatitude),
                Uri.encode(WGSLongitude),
                Uri.encode(reportCityId),
                Uri.encode(regionName))
                .map(WCNParser::getReportWrongCity)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holds the instance that getInstance creates, and is assigned only under that method's class
     * lock.
     */
    private static IRequestHelper sInstance;
}
