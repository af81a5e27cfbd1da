/*
 * Implements the weather request interface against the Hua Retrofit services, reaching each
 * endpoint through a service obtained by an integer argument to getHuaWeatherRetrofitService. Full
 * weather for a location key comes from six requests joined by zip and turned into one WeatherInfo
 * by HUAParser. Coordinate-based calls first turn a city name and id into coordinates, look up the
 * location key at that position and then continue with the key. Multi-location calls fan out per
 * key and collect into one list on the main thread, and six methods throw
 * UnsupportedOperationException when called.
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
import com.samsung.android.weather.network.v2.request.hua.retrofit.HuaRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.response.HUAParser;
import com.samsung.android.weather.network.v2.response.gson.hua.Hua10DaysGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaAirQualityGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaCurrentConditionsGSon;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class HUARequestHelper implements IRequestHelper {
    private static IRequestHelper sInstance;

    /**
     * Lazily created shared instance, guarded by synchronized so only one is ever built.
     */
    protected static synchronized IRequestHelper getInstance() {
        if (null == sInstance) {
            sInstance = new HUARequestHelper();
        }

        return sInstance;
    }

    private HUARequestHelper() {
    }

    /**
     * Resolves the coordinates of the city, looks up the location key at that position
     * and fetches the weather for it.
     */
    @Override
    public Observable<WeatherInfo> getLocalWeather(Context context, String cityName, String cityId, String language) {
        // Any exception from this coordinate lookup is thrown by this method itself, not delivered
        // through the returned Observable.
        double[] geoLocation = HuaRetrofitServiceFactory.getHuaLocationCoordinate(cityName, cityId);

        // Both values are rounded to three decimals and joined with a comma, so 37.56789 and
        // 126.97849 give "37.568,126.978".
        String location = new BigDecimal(geoLocation[0]).setScale(3, RoundingMode.HALF_UP) +
                "," +
                new BigDecimal(geoLocation[1]).setScale(3, RoundingMode.HALF_UP);

        // The geoposition key is passed to the key-based overload, so the full six-request fetch
        // runs only after this lookup succeeds.
        return HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(7).getGeoPosition(location, language)
                .flatMap(huaGeoPositionGSon -> getLocalWeather(huaGeoPositionGSon.getKey(), language));
    }

    @Override
    public Observable<WeatherInfo> getLocalWeather(String locationKey, String language) {
        // zip combines the first emission of all six sources, so a failure in any source other
        // than air quality fails the whole result. The combiner uses only the first
        // current-conditions entry, and an empty list fails with IndexOutOfBoundsException.
        return Observable.zip(
                HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(7).getLocation(locationKey, language),
                HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(2).getWeatherCurrentCondition(locationKey, language),
                HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(10).getDailyForecast(locationKey, language),
                HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(10).getHourlyForecast(locationKey, language),
                HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(5).getIndices(locationKey, language),
                HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(0).getAirQuality(locationKey, language)
                        // a failed air quality request yields a marker with index -1, passed on as null
                        .onErrorResumeNext(throwable -> airQuality -> {
                            // The fallback emits exactly one marker and then completes, so zip
                            // still receives its sixth value and the weather is kept; only this
                            // source is moved to the io scheduler.
                            HuaAirQualityGSon gSon = new HuaAirQualityGSon();
                            gSon.setIndex(-1);
                            airQuality.onNext(gSon);
                            airQuality.onComplete();
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                (HuaCommonLocalGSon location, List<HuaCurrentConditionsGSon> currentConditions, Hua10DaysGSon tenDays, List yourDriveCitys, List indices, HuaAirQualityGSon airQualityGSon) ->
                        HUAParser.getLocalWeather(location,
                                currentConditions.get(0),
                                tenDays,
                                yourDriveCitys,
                                indices,
                                airQualityGSon.getIndex() == -1 ? null : airQualityGSon,
                                language)
        ).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<WeatherInfo>> getLocalWeather(List<String> locationKeyList, String language) {
        // Runs the full six-request fetch for every key. flatMap may deliver results in completion
        // order, so the list need not follow locationKeyList, and one failed key fails the whole
        // list.
        return Observable.fromIterable(locationKeyList)
                .flatMap(id -> getLocalWeather(id, language))
                .observeOn(AndroidSchedulers.mainThread())
                .<List<WeatherInfo>>collectInto(new ArrayList<>(), (weatherInfos, weatherInfo) ->
                        weatherInfos.add(weatherInfo)).toObservable();
    }

    @Override
    public Observable<List<SearchInfo>> getSearch(String query, String language) {
        return HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(7).searchCities(query, language)
                .map(huaAutoLocationsGSons -> HUAParser.getSearch(huaAutoLocationsGSons, language))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<SearchInfo>> getAutoComplete(String query, String language) {
        // Same endpoint and parser as getSearch, so autocomplete and search give the same results
        // for the same query.
        return HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(7).searchCities(query, language)
                .map(huaCommonLocalGSons -> HUAParser.getSearch(huaCommonLocalGSons, language))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<AirQualityInfo>> getAirQuality() {
        // Throws as soon as it is called instead of returning an error Observable; every method
        // below that throws UnsupportedOperationException behaves the same way.
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<RecommendInfo>> getRecommendedCities() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<BriefInfo>> getTopCities(List<String> locationKeyList, String language, int toBeAdded) {
        // Fetches brief data for toBeAdded cities in the given language and converts the list in
        // one step.
        return HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(2).getBriefDataRx(toBeAdded, language)
                .map(huaCityOceanGSons -> HUAParser.getBriefData(huaCityOceanGSons))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getBriefWeather(List<String> locationKeyList, String language) {
        // For each key, the location and current conditions are zipped into one BriefInfo, and any
        // exception in the zipper ends the whole list with an error.
        return Observable.fromIterable(locationKeyList)
                .flatMap(id -> Observable.zip(
                        HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(7).getLocation(id, language),
                        HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(2).getWeatherCurrentCondition(id, language),
                        (huaLocationGSon, huaCurrentConditionsGSon) -> {
                            // A null conditions list throws here, and RxJava delivers the
                            // exception as onError.
                            if (huaCurrentConditionsGSon == null) {
                                throw new IllegalStateException();
                            }
                            // Only the first condition entry is used, so an empty list fails with
                            // IndexOutOfBoundsException.
                            return HUAParser.getBriefData(huaLocationGSon, huaCurrentConditionsGSon.get(0), language);
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .<List<BriefInfo>>collectInto(new ArrayList<>(), (briefInfos, briefInfo) -> briefInfos.add(briefInfo))
                .toObservable();
    }

    @Override
    public Observable<BriefInfo> getBriefWeather(Context context, String cityName, String cityId, String language) {

        // Same coordinate lookup and three-decimal rounding as the Context overload of
        // getLocalWeather.
        double[] geoLocation = HuaRetrofitServiceFactory.getHuaLocationCoordinate(cityName, cityId);

        String location = new BigDecimal(geoLocation[0]).setScale(3, RoundingMode.HALF_UP) +
                "," +
                new BigDecimal(geoLocation[1]).setScale(3, RoundingMode.HALF_UP);

        // Observable.just re-emits the location already returned by the geoposition call, so the
        // parser gets it together with the current conditions without a second location request.
        return HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(7).getGeoPosition(location, language)
                .flatMap(huaLocationGSon -> Observable.zip(
                        HuaRetrofitServiceFactory.getHuaWeatherRetrofitService(2).getWeatherCurrentCondition(huaLocationGSon.getKey(), language),
                        Observable.just(huaLocationGSon),
                        (huaCurrentConditionGSon, huaCommonLocalGSon) -> {
                            // A null or empty conditions list fails the stream instead of
                            // producing partial brief data.
                            if (huaCurrentConditionGSon == null) {
                                throw new IllegalStateException();
                            }
                            return HUAParser.getBriefData(huaCommonLocalGSon, huaCurrentConditionGSon.get(0), language);
                        }))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<BriefInfo>> getThemeMapData() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<ThemeInfo>> getThemeList(String groupNo, String limit, String latitude, String longitude) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<BroadCastInfo>> getVideo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<ReportWrongCityInfo> reportWrongCity(String locationKey, String oLocationKey, String locationName, String countryCode, String deviceKey, String appId) {
        throw new UnsupportedOperationException();
    }
}
