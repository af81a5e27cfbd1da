package com.samsung.android.weather.persistence.source.remote.service.banner;

import com.samsung.android.weather.domain.entity.web.WXWebBanners;

import io.reactivex.Single;

/**
 * The banners of the members service.
 */
public interface WXInHouseBannerService {
    Single<WXWebBanners> getBanner(int androidVersion);
}
