package com.samsung.android.weather.persistence.source.remote.retrofit.forecast.accu.impl;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.network.v2.request.accu.retrofit.AccuRetrofitServiceFactory;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLocalWeatherService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXSearchService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl.AccuMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl.AccuReviserImpl;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Remote weather source backed by the AccuWeather services of the weather library; each answer is
 * turned into domain objects by the mapper, then the reviser. Its recommended cities are
 * AccuWeather's top cities.
 */
public final class AccuRemoteServiceImpl implements WXLocalWeatherService, WXSearchService {
    private static final int TOP_CITIES = 10;

    private final AccuMapperImpl mMapper;
    private final AccuReviserImpl reviser;

    public AccuRemoteServiceImpl(AccuMapperImpl mapper, AccuReviserImpl reviser) {
        mMapper = mapper;
        this.reviser = reviser;
    }

    /**
     * The position is first turned into AccuWeather's location key.
     */
    @Override
    public Single<Weather> getLocalWeather(String latitude, String longitude, String language) {
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService()
                .getGeoPositionRx(latitude + "," + longitude, language)
                .singleOrError()
                .flatMap(location -> getLocalWeather(location.getKey(), language));
    }

    /**
     * The weather and the hourly forecast of the location are asked together.
     */
    @Override
    public Single<Weather> getLocalWeather(String id, String language) {
        return Single.zip(
                AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getLocalWeatherRx(id, language).singleOrError(),
                AccuRetrofitServiceFactory.getAccuWeatherRetrofitService().getHourlyRx(id, language).singleOrError(),
                (local, hourly) -> reviser.revise(mMapper.local(local, hourly, language), countryId(local.getLocation())));
    }

    /**
     * One location after the other, so the result keeps the order of the ids.
     */
    @Override
    public Single<List<Weather>> getLocalWeather(List<String> ids, String language) {
        return Observable.fromIterable(ids)
                .concatMapSingle(id -> getLocalWeather(id, language))
                .toList();
    }

    @Override
    public Single<List<WXLocation>> getSearch(String query, String language) {
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService()
                .searchRx(query, language)
                .singleOrError()
                .map(gsons -> reviser.reviseSearch(mMapper.search(gsons), countryIds(gsons)));
    }

    @Override
    public Single<List<WXLocation>> getAutoComplete(String query, String language) {
        return AccuRetrofitServiceFactory.getAccuSearchRetrofitService()
                .getAutoCompleteRx(query, language)
                .singleOrError()
                .map(gsons -> reviser.reviseSearch(mMapper.autocomplete(gsons), countryIds(gsons)));
    }

    @Override
    public Single<List<WXLocation>> getThemeList(String type, String language, String mapBounds) {
        throw new UnsupportedOperationException("AccuWeather does not support theme");
    }

    /**
     * AccuWeather's top cities, in the device's language.
     */
    @Override
    public Single<List<WXLocation>> getRecommendedCities() {
        return AccuRetrofitServiceFactory.getAccuWeatherRetrofitService()
                .getBriefDataRx(TOP_CITIES, Locale.getDefault().toLanguageTag().toLowerCase(Locale.ROOT))
                .singleOrError()
                .map(mMapper::recommend);
    }

    private static String countryId(AccuLocationGSon location) {
        return location.getCountry() == null ? null : location.getCountry().getID();
    }

    private static List<String> countryIds(List<AccuLocationGSon> locations) {
        List<String> ids = new ArrayList<>();
        for (AccuLocationGSon location : locations) {
            ids.add(countryId(location));
        }
        return ids;
    }
}
