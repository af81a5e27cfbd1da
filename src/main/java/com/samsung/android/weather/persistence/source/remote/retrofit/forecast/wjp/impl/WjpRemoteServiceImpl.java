/*
 * Fetches local weather, search, radar, video, life-content and insight data from a second
 * forecast backend and converts each response with the mapper. Weather results then pass, with
 * their raw responses, through the reviser. Each forecast is paired with a "yesterday" request for
 * the same location, and that request's entry is attached to the forecast before mapping. Forecast
 * calls reduce the language to "JA" or "EN", while search uppercases the given language. The theme
 * list throws UnsupportedOperationException, but recommended cities are supported here.
 */
package com.samsung.android.weather.persistence.source.remote.retrofit.forecast.wjp.impl;

import android.text.TextUtils;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.entity.web.WXWebInsight;
import com.samsung.android.weather.persistence.source.remote.entities.gson.wjp.WJPCommonLocalGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.wjp.WJPSearchGSon;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.wjp.WjpRetrofitServiceProvider;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXInsightService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLifeContentService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLocalWeatherService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXRadarService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXSearchService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXVideoService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wjp.WjpMapper;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wjp.WjpReviser;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class WjpRemoteServiceImpl implements WXLocalWeatherService, WXSearchService, WXRadarService, WXVideoService, WXLifeContentService, WXInsightService {

    private final WjpMapper mMapper;
    private WjpReviser reviser;

    public WjpRemoteServiceImpl(WjpMapper mapper, WjpReviser reviser) {
        mMapper = mapper;
        this.reviser = reviser;
    }

    @Override
    public Single<Weather> getLocalWeather(String latitude, String longitude, String language) {
        // HALF_UP at scale 4 turns "35.681236" into "35.6812" and "139.767125" into "139.7671".
        String lat = String.valueOf(new BigDecimal(latitude).setScale(4, RoundingMode.HALF_UP));
        String lon = String.valueOf(new BigDecimal(longitude).setScale(4, RoundingMode.HALF_UP));
        // The filter turns the call into a Maybe, so an empty forecast list makes flatMapSingle
        // fail with NoSuchElementException. The yesterday request needs the code from the first
        // forecast, so it runs only after the forecast arrives.
        return WjpRetrofitServiceProvider.getService()
                .getForecast(lat, lon, getLanguage(language))
                .filter(wjpCommonLocalGSonList -> wjpCommonLocalGSonList.size() > 0)
                .map(wjpCommonLocalGSonList -> wjpCommonLocalGSonList.get(0))
                .flatMapSingle(wjpCommonLocalGSon -> Single.just(wjpCommonLocalGSon)
                        .zipWith(WjpRetrofitServiceProvider.getService().getYesterday(wjpCommonLocalGSon.getCode(), "", ""), (wjpCommonLocalGSon1, wjpYesterdayGSons) -> {
                            // Only the first yesterday entry is used. An empty yesterday list
                            // throws IndexOutOfBoundsException inside the zipper and fails the
                            // Single.
                            wjpCommonLocalGSon1.setYesterday(wjpYesterdayGSons.get(0));
                            return wjpCommonLocalGSon1;
                        }))
                .map(wjpCommonLocalGSon -> reviser.revise(mMapper.local(wjpCommonLocalGSon), wjpCommonLocalGSon));
    }

    @Override
    public Single<Weather> getLocalWeather(String id, String language) {
        // The id is already known, so Single.zip runs the forecast and yesterday requests in
        // parallel. Only the first entry of each list is kept.
        return Single.zip(WjpRetrofitServiceProvider.getService().getForecast(id, getLanguage(language)), WjpRetrofitServiceProvider.getService().getYesterday(id, "", ""),
                (wjpCommonLocalGSons, wjpYesterdayGSons) -> {
                    wjpCommonLocalGSons.get(0).setYesterday(wjpYesterdayGSons.get(0));
                    return wjpCommonLocalGSons.get(0);
                }).map(wjpCommonLocalGSons -> reviser.revise(mMapper.local(wjpCommonLocalGSons), wjpCommonLocalGSons));
    }

    @Override
    public Single<List<Weather>> getLocalWeather(List<String> id, String language) {

        // reduce joins the ids with commas, so ["a","b","c"] becomes "a,b,c" and one forecast plus
        // one yesterday request cover every location. An empty id list leaves reduce empty, and
        // the result fails with NoSuchElementException.
        return Observable.fromIterable(id)
                .reduce((joined, next) -> joined + "," + next)
                .flatMapSingle(joinedIds -> Single.zip(WjpRetrofitServiceProvider.getService().getForecast(joinedIds, getLanguage(language)), WjpRetrofitServiceProvider.getService().getYesterday(joinedIds, "", ""),
                        (wjpCommonLocalGSons, wjpYesterdayGSons) -> {
                            // Yesterday entry i is attached to forecast i, so both responses must
                            // list locations in the same order. A shorter yesterday list throws
                            // IndexOutOfBoundsException and fails the Single.
                            for (int i = 0; i < wjpCommonLocalGSons.size(); i++) {
                                wjpCommonLocalGSons.get(i).setYesterday(wjpYesterdayGSons.get(i));
                            }
                            // The flatten and collect steps after this copy the entries, in the
                            // same order, into a new ArrayList for the mapper.
                            return wjpCommonLocalGSons;
                        }))
                .flatMapObservable(wjpCommonLocalGSons -> Observable.fromIterable(wjpCommonLocalGSons))
                .collectInto(new ArrayList<WJPCommonLocalGSon>(), (wjpCommonLocalGSons, wjpCommonLocalGSon) -> wjpCommonLocalGSons.add(wjpCommonLocalGSon))
                .map(wjpCommonLocalGSonList -> reviser.revise(mMapper.locals(wjpCommonLocalGSonList), wjpCommonLocalGSonList));
    }


    @Override
    public Single<List<WXLocation>> getSearch(String query, String language) {
        // Search uses the caller's language uppercased rather than getLanguage, so "ko" is sent as
        // "KO" instead of "EN".
        return WjpRetrofitServiceProvider.getService()
                .search(query, language.toUpperCase())
                .map(cities -> {
                    // The raw city list is wrapped in a search object so the mapper receives the
                    // type it takes.
                    WJPSearchGSon wjpSearchGSon = new WJPSearchGSon();
                    wjpSearchGSon.setCities(cities);
                    return wjpSearchGSon;
                })
                .map(wjpSearchGSon -> mMapper.search(wjpSearchGSon));
    }

    @Override
    public Single<List<WXLocation>> getAutoComplete(String query, String language) {
        // Autocomplete calls the same search endpoint as getSearch; only the mapper method
        // differs.
        return WjpRetrofitServiceProvider.getService()
                .search(query, language.toUpperCase())
                .map(cities -> {
                    WJPSearchGSon wjpSearchGSon = new WJPSearchGSon();
                    wjpSearchGSon.setCities(cities);
                    return wjpSearchGSon;
                })
                .map(wjpSearchGSon -> mMapper.autocomplete(wjpSearchGSon));
    }

    @Override
    public Single<List<WXLocation>> getThemeList(String uri, String minUri, String language) {
        throw new UnsupportedOperationException("WeatherNews japan does not support theme");
    }

    @Override
    public Single<List<WXLocation>> getRecommendedCities() {
        return WjpRetrofitServiceProvider.getService().getRecommend().map(mMapper::recommend);
    }

    @Override
    public Single<String[]> getRadar(String placeId, String language) {
        // The place id goes both to the request and to the mapper that builds the radar strings.
        return WjpRetrofitServiceProvider.getService()
                .getRadar(placeId)
                .map(wjpRadarGSon -> mMapper.getRadar(wjpRadarGSon, placeId));
    }

    @Override
    public Single<WXWebContent> getVideoList(String language) {
        return WjpRetrofitServiceProvider.getService()
                .getVideoList(language)
                .map(mMapper::getVideoList);
    }

    @Override
    public Single<WXWebContent> getLifeContent(String language) {
        return WjpRetrofitServiceProvider.getService()
                .getLifeContent(language).map(mMapper::getLifeContent);
    }

    @Override
    public Single<WXWebContent> getLifeContentBanner() {
        return WjpRetrofitServiceProvider.getService().getLifeContentBanner().map(mMapper::getLifeContentBanner);
    }

    @Override
    public Single<WXWebInsight> getInsight(String placeId, String language) {
        // The language argument is not sent; the insight is chosen by place id only.
        return WjpRetrofitServiceProvider.getService().getInsightContent(placeId).map(mMapper::getInsightContent);
    }

    // Empty or Japanese language falls back to "JA"; anything else is "EN".
    private String getLanguage(String lang) {
        // For example, "JA" or "ja" gives "JA", null or "" gives "JA", and "ko" gives "EN".
        if (!TextUtils.isEmpty(lang) && !lang.equalsIgnoreCase("ja")) {
            return "EN";
        } else {
            return "JA";
        }
    }
}
