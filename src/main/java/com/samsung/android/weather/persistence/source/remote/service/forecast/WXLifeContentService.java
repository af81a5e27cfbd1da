package com.samsung.android.weather.persistence.source.remote.service.forecast;

import com.samsung.android.weather.domain.entity.web.WXWebContent;

import io.reactivex.Single;

/**
 * The life content of a location, and its banner.
 */
public interface WXLifeContentService {
    Single<WXWebContent> getLifeContent(String locationId);

    Single<WXWebContent> getLifeContentBanner();
}
