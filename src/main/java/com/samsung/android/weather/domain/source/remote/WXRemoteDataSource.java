package com.samsung.android.weather.domain.source.remote;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.config.WXRemoteConfig;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.sub.WXUpdateCheckInfo;
import com.samsung.android.weather.domain.entity.web.WXWebBanners;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.entity.web.WXWebInsight;

import io.reactivex.Single;

import java.util.List;

/**
 * The servers the weather comes from: the forecast provider, the app store and the content
 * servers.
 */
public interface WXRemoteDataSource {
    Single<Weather> getLocalWeather(String latitude, String longitude);

    Single<Weather> getLocalWeather(String id);

    Single<List<Weather>> getLocalWeather(List<String> latitudeLongitudeAndId);

    Single<List<WXLocation>> autoComplete(String query);

    Single<List<WXLocation>> search(String query);

    Single<List<WXLocation>> getThemeList(String type, String language, String mapBounds);

    Single<List<WXLocation>> getRecommendCities();

    Single<WXUpdateCheckInfo> getAppUpdateInfo(String pkgName, String device, int sdkLevel, String csc, String mcc,
                                               String mnc, String serial, String oldVersionName, int oldVersionCode);

    Single<String[]> getMapUrl(String locationId);

    Single<WXWebContent> getVideoList();

    Single<WXWebContent> getLifeContent(String locationId);

    Single<WXWebContent> getLifeContentBanner();

    Single<WXWebBanners> getMembersBanner(int androidVersion);

    Single<WXRemoteConfig> getRemoteConfig(int versionCode, String versionName);

    Single<WXWebInsight> getInsight(String locationKey);
}
