package com.samsung.android.weather.persistence.source.remote.service.forecast;

import com.samsung.android.weather.domain.entity.web.WXWebContent;

import io.reactivex.Single;

/**
 * The forecast provider's weather videos.
 */
public interface WXVideoService {
    Single<WXWebContent> getVideoList(String language);
}
