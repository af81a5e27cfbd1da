package com.samsung.android.weather.persistence.source.remote.service.forecast;

import io.reactivex.Single;

/**
 * The forecast provider's radar map pages of a location.
 */
public interface WXRadarService {
    Single<String[]> getRadar(String key, String language);
}
