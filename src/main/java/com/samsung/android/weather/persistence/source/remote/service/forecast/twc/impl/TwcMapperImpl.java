package com.samsung.android.weather.persistence.source.remote.service.forecast.twc.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.entity.web.WXWebInsight;
import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcSearchRetrofitService;
import com.samsung.android.weather.network.v2.response.TWCParser;
import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCAQIGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCCommonLocalGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCInsightContentGSon;
import com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl.AccuMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.TwcMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns The Weather Channel's answers (TWC) into weather: the weather figures are read by the
 * weather library's TWC parser in the device's language, the places' names straight from the
 * answer; the place's air quality is added to its indices.
 */
public class TwcMapperImpl implements TwcMapper {
    /** The air quality index type of the weather screens (WXIndexProvider). */
    private static final int INDEX_AQI = 26;

    private final Context mContext;

    public TwcMapperImpl(Context context) {
        mContext = context;
    }

    @Override
    public Weather local(TWCCommonLocalGSon gson) {
        List<WXIndex> indices = new ArrayList<>();
        TWCAQIGSon aqi = gson.getAqi();
        if (aqi != null && aqi.getGlobalAirQuality() != null) {
            indices.add(new WXIndex.Builder()
                    .setType(INDEX_AQI)
                    .setValue(aqi.getGlobalAirQuality().getAirQualityIndex())
                    .setLevel(aqi.getGlobalAirQuality().getAirQualityCategoryIndex())
                    .setLevelText(aqi.getGlobalAirQuality().getAirQualityCategory())
                    .build());
        }
        return AccuMapperImpl.weather(TWCParser.getLocalWeather(gson, language()),
                location(gson.getTWCLocationPointGSon().getLocation()), indices);
    }

    @Override
    public List<Weather> locals(List<TWCCommonLocalGSon> gsons) {
        List<Weather> weathers = new ArrayList<>();
        for (TWCCommonLocalGSon gson : gsons) {
            weathers.add(local(gson));
        }
        return weathers;
    }

    @Override
    public List<WXLocation> search(TwcSearchRetrofitService.SearchResult gson) {
        List<WXLocation> locations = new ArrayList<>();
        if (gson.getTWCLocationGSon() != null) {
            for (TWCLocationGSon place : gson.getTWCLocationGSon()) {
                locations.add(location(place));
            }
        }
        return locations;
    }

    @Override
    public List<WXLocation> autocomplete(TwcSearchRetrofitService.SearchResult gson) {
        return search(gson);
    }

    /** The radar page of the place. */
    @Override
    public String[] getRadar(TWCCommonLocalGSon gson, String language) {
        return gson.getTWCLinksGSon() == null ? new String[0] : new String[]{gson.getTWCLinksGSon().getWebRadar()};
    }

    @Override
    public WXWebContent getVideoList(JsonObject gson) {
        return new WXWebContent();
    }

    @Override
    public WXWebInsight getInsightContent(TWCInsightContentGSon gson) {
        return new WXWebInsight();
    }

    /** The place's own name, or its city's where it has none. */
    private static WXLocation location(TWCLocationGSon place) {
        return new WXLocation.Builder()
                .setKey(place.getPlaceId())
                .setId(place.getPlaceId())
                .setCityName(place.getDisplayName() == null || place.getDisplayName().isEmpty() ? place.getCity() : place.getDisplayName())
                .setStateName(place.getAdminDistrict())
                .setCountryName(place.getCountry())
                .setLatitude(place.getLatitude())
                .setLongitude(place.getLongitude())
                .build();
    }

    private String language() {
        return mContext.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }
}
