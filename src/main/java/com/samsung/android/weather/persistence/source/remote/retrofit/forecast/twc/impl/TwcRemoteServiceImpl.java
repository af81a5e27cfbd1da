/*
 * Fetches local weather, location search, radar, video and insight data from one forecast backend
 * through Retrofit calls. Each JSON response goes to the mapper, and for weather and search the
 * mapped result and the raw response then both go to the reviser. A weather request runs in order:
 * the forecast request, then an air-quality request keyed by the place id from that forecast. The
 * air-quality result is attached to the same response object before it is mapped and revised. The
 * mapper and reviser are the only state; they are set once in the constructor.
 */
package com.samsung.android.weather.persistence.source.remote.retrofit.forecast.twc.impl;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.entity.web.WXWebInsight;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCCommonLocalGSon;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.twc.TwcRetrofitServiceProvider;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXInsightService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLocalWeatherService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXRadarService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXSearchService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXVideoService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcAQIScale;
import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcLifeIndices;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcMapper;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcReviser;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public final class TwcRemoteServiceImpl implements WXLocalWeatherService, WXSearchService, WXRadarService,
        WXVideoService, WXInsightService {

    private final TwcMapper mMapper;
    private final TwcReviser reviser;

    public TwcRemoteServiceImpl(TwcMapper mapper, TwcReviser reviser) {
        mMapper = mapper;
        this.reviser = reviser;
    }

    @Override
    public Single<Weather> getLocalWeather(String geoLatitude, String geoLongitude, String language) {
        // Coordinates are rounded to three decimals and joined as "lat,lon" before sending. The
        // air-quality request can start only after the forecast succeeds, because it needs the
        // forecast's place id.
        return TwcRetrofitServiceProvider.getService()
                .geoLocation(getLifeIndices(), getMergedLatLon(geoLatitude, geoLongitude), language)
                .flatMap(twcCommonLocalGSon -> getAirQuality(twcCommonLocalGSon, language))
                .map(twcCommonLocalGSon -> reviser.revise(mMapper.local(twcCommonLocalGSon), twcCommonLocalGSon));
    }

    @Override
    public Single<Weather> getLocalWeather(String id, String language) {
        // Same chain as the coordinate overload, but the location is chosen by id, so no rounding
        // is needed.
        return TwcRetrofitServiceProvider.getService()
                .getForecast(getLifeIndices(), id, language)
                .flatMap(twcCommonLocalGSon -> getAirQuality(twcCommonLocalGSon, language))
                .map(twcCommonLocalGSon -> reviser.revise(mMapper.local(twcCommonLocalGSon), twcCommonLocalGSon));
    }

    @Override
    public Single<List<Weather>> getLocalWeather(List<String> id, String language) {

        // Each id gets its own forecast request followed by its own air-quality request, and
        // flatMapSingle runs them concurrently. The collected list therefore follows completion
        // order, which need not match the input order. A failure in any single request fails the
        // whole result. An empty id list yields an empty ArrayList, which is still passed through
        // the mapper and reviser.
        return Observable.fromIterable(id)
                .flatMapSingle(locationId -> TwcRetrofitServiceProvider.getService().getForecast(getLifeIndices(), locationId, language))
                .flatMapSingle(twcCommonLocalGSon -> getAirQuality(twcCommonLocalGSon, language))
                .collectInto(new ArrayList<TWCCommonLocalGSon>(), (twcCommonLocalGSons, twcCommonLocalGSon) -> twcCommonLocalGSons.add(twcCommonLocalGSon))
                .map(twcCommonLocalGSons -> reviser.revise(mMapper.locals(twcCommonLocalGSons), twcCommonLocalGSons));
    }

    @Override
    public Single<List<WXLocation>> getSearch(String query, String language) {
        return TwcRetrofitServiceProvider.getService()
                .search(query, language)
                .map(twcSearchGSon -> reviser.reviseSearch(mMapper.search(twcSearchGSon), twcSearchGSon));
    }

    @Override
    public Single<List<WXLocation>> getAutoComplete(String query, String language) {
        return TwcRetrofitServiceProvider.getService()
                .autoComplete(query, language)
                .map(autocompleteGSon -> reviser.reviseSearch(mMapper.autocomplete(autocompleteGSon), autocompleteGSon));
    }

    @Override
    public Single<List<WXLocation>> getThemeList(String lightUri, String darkUri, String language) {
        // The exception is thrown when the method is called, not emitted through a Single, so
        // callers must catch it directly.
        throw new UnsupportedOperationException("TWC does not support theme");
    }

    @Override
    public Single<List<WXLocation>> getRecommendedCities() {
        throw new UnsupportedOperationException("TWC does not support recommend cities");
    }

    @Override
    public Single<String[]> getRadar(String key, String language) {
        // The radar key first resolves to a location point, and the mapper then builds the string
        // array from that point and the language.
        return TwcRetrofitServiceProvider.getService()
                .getLocationPoint(key, language)
                .map(twcLocationPointForMapURLGson -> mMapper.getRadar(twcLocationPointForMapURLGson, language));
    }

    @Override
    public Single<WXWebContent> getVideoList(String language) {
        return TwcRetrofitServiceProvider.getService().getVideoList(language).map(mMapper::getVideoList);
    }


    /**
     * The passed response is changed in place and returned as the same instance, so later steps
     * see both the forecast and the AQI data. The AQI scale code sent with the request is derived
     * from the language.
     */
    private Single<TWCCommonLocalGSon> getAirQuality(final TWCCommonLocalGSon twcCommonLocalGSon, String language) {
        return TwcRetrofitServiceProvider.getService()
                .getAirQuality(twcCommonLocalGSon.getTWCLocationPointGSon().getLocation().getPlaceId(), language, TwcAQIScale.getCode(language))
                .map(twcaqigSon -> {
                    twcCommonLocalGSon.setAqi(twcaqigSon);
                    return twcCommonLocalGSon;
                });
    }

    @Override
    public Single<WXWebInsight> getInsight(String placeId, String language) {
        String urlParams = "e";
        // zipWith runs the "covid19" insight request and the links request together, and both must
        // succeed. The combiner copies the coronavirus page and sources links into the insight
        // content before the mapper converts it.
        return TwcRetrofitServiceProvider.getService().insightByPlaceId(placeId, "covid19", urlParams, language)
                .zipWith(TwcRetrofitServiceProvider.getService().links(placeId, language), (twcInsightContentGson, twcLinksWrapperGSon) -> {
                    twcInsightContentGson.covid19.url = twcLinksWrapperGSon.getV3Links().getWebCoronavirus();
                    twcInsightContentGson.covid19.sourceUrl = twcLinksWrapperGSon.getV3Links().getWebCoronavirusSources();
                    return twcInsightContentGson;
                }).map(mMapper::getInsightContent);
    }

    private String getMergedLatLon(String latitude, String longitude) {
        // HALF_UP at scale 3 turns "37.56649" into 37.566 and "-122.41955" into -122.420, giving
        // "37.566,-122.420". A non-numeric string makes the BigDecimal constructor throw
        // NumberFormatException.
        BigDecimal lat = new BigDecimal(latitude).setScale(3, RoundingMode.HALF_UP);
        BigDecimal lon = new BigDecimal(longitude).setScale(3, RoundingMode.HALF_UP);
        return lat + "," + lon;
    }

    private String getLifeIndices() {
        // The resulting string is sent as the first argument of both forecast requests. Golf is
        // switched off, while drive, pollen, run and links are switched on.
        return new TwcLifeIndices()
                .setV2_idxDriveCurrent_set(true)
                .setV2_idxGolfHourly24_set(false)
                .setV2_idxPollenDaypart3_set(true)
                .setV2_idxRunHourly24_set(true)
                .setV3_links_set(true)
                .getLifeIndidcesSet();
    }
}
