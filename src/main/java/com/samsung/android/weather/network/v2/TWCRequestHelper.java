/*
 * Fetches weather data from the TWC Retrofit services and turns each reply into the app's info
 * types through TWCParser. Every supported call builds a request, maps the Gson reply through the
 * parser, and switches delivery to the Android main thread. Multi-city calls first join their
 * location keys with semicolons into one request. Calls this region does not serve return null
 * instead of an Observable.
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
import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcLifeIndices;
import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.response.TWCParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * Single shared instance. The private constructor keeps creation inside getInstance, which the
 * factory in the same package calls.
 */
public final class TWCRequestHelper implements IRequestHelper {
    private static IRequestHelper sInstance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    protected synchronized static IRequestHelper getInstance() {
        if (sInstance == null)
            sInstance = new TWCRequestHelper();

        return sInstance;
    }

    private TWCRequestHelper() {

    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(Context context, String lat, String lon, String locale) {
        // Rounds coordinates to three decimals with HALF_UP, which rounds ties away from zero. For
        // example, "37.56789" becomes 37.568, "-122.4195" becomes -122.420, and "1.5" is padded to
        // 1.500. Non-numeric text makes the BigDecimal constructor throw right here, before any
        // Observable exists.
        BigDecimal format_lat = new BigDecimal(lat);
        format_lat = format_lat.setScale(3, RoundingMode.HALF_UP);
        BigDecimal format_lon = new BigDecimal(lon);
        format_lon = format_lon.setScale(3, RoundingMode.HALF_UP);

        // BigDecimal.toString keeps the trailing zeros of the scale, giving e.g.
        // "37.568,-122.420".
        String latlon = format_lat + "," + format_lon;
        // Golf is the only index switched off. The same five flag settings are repeated in the two
        // other getLocalWeather overloads.
        String lifeIndicesSet = new TwcLifeIndices()
                .setV2_idxDriveCurrent_set(true)
                .setV2_idxGolfHourly24_set(false)
                .setV2_idxPollenDaypart3_set(true)
                .setV2_idxRunHourly24_set(true)
                .setV3_links_set(true)
                .getLifeIndidcesSet();

        // This overload calls getGeoLocalWeatherRx with the coordinate string, while the key-based
        // one below calls getLocalWeatherRx; both go through the same parser.
        return TwcRetrofitServiceFactory
                .getTwcWeatherRetrofitService()
                .getGeoLocalWeatherRx(lifeIndicesSet, latlon, locale)
                .map(gson -> TWCParser.getLocalWeather(gson, locale))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(String locationKey, String locale) {
        String lifeIndicesSet = new TwcLifeIndices()
                .setV2_idxDriveCurrent_set(true)
                .setV2_idxGolfHourly24_set(false)
                .setV2_idxPollenDaypart3_set(true)
                .setV2_idxRunHourly24_set(true)
                .setV3_links_set(true)
                .getLifeIndidcesSet();

        return TwcRetrofitServiceFactory
                .getTwcWeatherRetrofitService()
                .getLocalWeatherRx(lifeIndicesSet, locationKey, locale)
                .map(gson -> TWCParser.getLocalWeather(gson, locale))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<WeatherInfo>> getLocalWeather(List<String> locationKeys, String locale) {
        String lifeIndicesSet = new TwcLifeIndices()
                .setV2_idxDriveCurrent_set(true)
                .setV2_idxGolfHourly24_set(false)
                .setV2_idxPollenDaypart3_set(true)
                .setV2_idxRunHourly24_set(true)
                .setV3_links_set(true)
                .getLifeIndidcesSet();

        // reduce joins the keys in order, e.g. ["a","b","c"] gives "a;b;c", and a single key
        // passes through unchanged. An empty list makes reduce complete empty, so
        // flatMapObservable sends no request and the stream completes without emitting. The parser
        // gets the whole reply list at once, so results arrive as one list emission.
        return Observable.fromIterable(locationKeys)
                .reduce((key1, key2) -> key1 + ";" + key2)
                .flatMapObservable(keys -> TwcRetrofitServiceFactory
                        .getTwcWeatherRetrofitService()
                        .getLocalWeatherMultiRx(lifeIndicesSet, keys, locale))
                .map(gsonList -> TWCParser.getLocalWeather(gsonList, locale))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getSearch(String city, String locale) {
        // The search reply wraps its location list. The first map unwraps it and the second parses
        // it with the locale.
        return TwcRetrofitServiceFactory
                .getTwcSearchRetrofitService()
                .searchRx(city, locale)
                .map(l -> l.getTWCLocationGSon())
                .map(gsonList -> TWCParser.getSearch(gsonList, locale))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getAutoComplete(String city, String locale) {
        return TwcRetrofitServiceFactory
                .getTwcSearchRetrofitService()
                .autoCompleteRx(city, locale)
                .map(l -> l.getTWCLocationGSon())
                .map(gsonList -> TWCParser.getAutoComplete(gsonList, locale))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReportWrongCityInfo> reportWrongCity(String name, String lat, String lon, String locationKey, String deviceId, String packageName) {
        // not supported
        return null;
    }

    @Override
    public Observable<List<BriefInfo>> getTopCities(List<String> locationKeys, String locale, final int size) {
        // Only 50 and 100 get their own endpoints; any other size, including 0 or 200, falls
        // through to the 150-city list. Each endpoint wraps its list in a differently named Gson
        // type, so the unwrapping step differs per branch.
        if (size == 50) {
            return TwcRetrofitServiceFactory.getTwcBriefRetrofitService()
                    .getTopcities50Rx(locale)
                    .map(l -> l.getTWCTopCities50GSon())
                    .map(l -> TWCParser.getBriefData(l.getTWCTopCitiesResponseGSon()))
                    .observeOn(AndroidSchedulers.mainThread());

        } else if (size == 100) {
            return TwcRetrofitServiceFactory.getTwcBriefRetrofitService()
                    .getTopcities100Rx(locale)
                    .map(l -> l.getTWCTopCities100GSon())
                    .map(l -> TWCParser.getBriefData(l.getTWCTopCitiesResponseGSon()))
                    .observeOn(AndroidSchedulers.mainThread());

        } else {
            return TwcRetrofitServiceFactory.getTwcBriefRetrofitService()
                    .getTopcities150Rx(locale)
                    .map(l -> l.getTWCTopCities150GSon())
                    .map(l -> TWCParser.getBriefData(l.getTWCTopCitiesResponseGSon()))
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    @Override
    public Observable<List<ThemeInfo>> getThemeList(String apiKey, String cityKey, String cityUrl, String locale) {
        // not supported
        return null;
    }

    @Override
    public Observable<List<BriefInfo>> getBriefWeather(List<String> locationKeys, String locale) {
        // Keys are joined as in the multi-city weather call, so an empty list again yields a
        // stream that completes with no request.
        return Observable.fromIterable(locationKeys)
                .reduce((key1, key2) -> key1 + ";" + key2)
                .flatMapObservable(keys -> TwcRetrofitServiceFactory
                        .getTwcWeatherRetrofitService()
                        .getMarkerDataMultiRx(keys, locale))
                .map(gsonList -> TWCParser.getMarkerData(gsonList, locale))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<BriefInfo> getBriefWeather(Context context, String lat, String lon, String locale) {
        // Unlike the coordinate overload of getLocalWeather, lat and lon go into the request
        // exactly as given, without rounding.
        String latlon = lat + "," + lon;
        return TwcRetrofitServiceFactory
                .getTwcWeatherRetrofitService()
                .getGeoMarkerDataRx(latlon, locale)
                .map(gson -> TWCParser.getMarkerData(gson, locale))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getThemeMapData() {
        // not supported
        return null;
    }

    @Override
    public Observable<List<BroadCastInfo>> getVideo() {
        // not supported
        return null;
    }

    @Override
    public Observable<List<AirQualityInfo>> getAirQuality() {
        // not supported
        return null;
    }

    @Override
    public Observable<List<RecommendInfo>> getRecommendedCities() {
        // not supported
        return null;
    }


}
