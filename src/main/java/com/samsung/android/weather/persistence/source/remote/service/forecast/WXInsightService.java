package com.samsung.android.weather.persistence.source.remote.service.forecast;

import com.samsung.android.weather.domain.entity.web.WXWebInsight;

import io.reactivex.Single;

/**
 * The forecast provider's insight content of a place.
 */
public interface WXInsightService {
    Single<WXWebInsight> getInsight(String placeId, String language);
}
