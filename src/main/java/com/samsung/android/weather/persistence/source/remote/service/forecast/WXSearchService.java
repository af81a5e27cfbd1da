package com.samsung.android.weather.persistence.source.remote.service.forecast;

import com.samsung.android.weather.domain.entity.location.WXLocation;

import io.reactivex.Single;

import java.util.List;

/**
 * The forecast provider's location search, autocomplete, themes and recommended cities.
 */
public interface WXSearchService {
    Single<List<WXLocation>> getSearch(String query, String language);

    Single<List<WXLocation>> getAutoComplete(String query, String language);

    Single<List<WXLocation>> getThemeList(String type, String language, String mapBounds);

    Single<List<WXLocation>> getRecommendedCities();
}
