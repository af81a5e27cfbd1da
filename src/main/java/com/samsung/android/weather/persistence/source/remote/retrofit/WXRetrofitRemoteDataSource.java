/*
 * Implements the remote data source by handing requests to injected Retrofit-backed services and
 * returning their RxJava Singles. The constructor keeps the application context and the services,
 * and installs a process-wide RxJava error handler. Weather, radar, video, insight, autocomplete
 * and search requests get a language code that getLanguage builds from the device locale and the
 * active forecast provider. The three weather lookups also send a tracking event named after that
 * provider. Radar and remote config fall back to fixed Singles when their service is null.
 */
package com.samsung.android.weather.persistence.source.remote.retrofit;

import android.content.Context;
import android.text.format.DateUtils;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.entity.config.WXRemoteConfig;
import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.sub.WXUpdateCheckInfo;
import com.samsung.android.weather.domain.entity.web.WXWebBanners;
import com.samsung.android.weather.domain.entity.web.WXWebContent;
import com.samsung.android.weather.domain.entity.web.WXWebInsight;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;
import com.samsung.android.weather.infrastructure.analytics.Tracking.WXNetworkCallTracking;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;
import com.samsung.android.weather.infrastructure.system.lib.WXLocaleInterface;
import com.samsung.android.weather.persistence.source.remote.service.banner.WXInHouseBannerService;
import com.samsung.android.weather.persistence.source.remote.service.config.WXRemoteConfigService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXInsightService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLifeContentService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLocalWeatherService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXRadarService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXSearchService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXVideoService;
import com.samsung.android.weather.persistence.source.remote.service.store.WXStoreService;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import io.reactivex.Single;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.Locale;

public class WXRetrofitRemoteDataSource implements WXRemoteDataSource {

    /*
     * System part
     */

    Context context;

    /*
     * Forecast part
     */
    WXLocalWeatherService forecastService;
    WXSearchService searchService;
    /**
     * May be null, because the service factory returns null for providers without radar, and
     * getMapUrl checks for that.
     */
    WXRadarService radarService;
    WXVideoService videoService;
    WXLifeContentService lifeContentService;

    /*
     * Insight part
     */
    WXInsightService insightContentService;
    /*
     * Banner part
     */
    WXInHouseBannerService inHouseBannerService;

    /*
     * Store part
     */
    WXStoreService appStoreService;

    /*
     * Remote configuration part
     */
    WXRemoteConfigService remoteConfigService;

    public WXRetrofitRemoteDataSource(Context context, WXLocalWeatherService forecastService,
                                      WXSearchService searchService,
                                      WXRadarService radarService, WXVideoService videoService, WXLifeContentService lifeContentService,
                                      WXInHouseBannerService inHouseBannerService, WXStoreService appStoreService,
                                      WXRemoteConfigService remoteConfigService,
                                      WXInsightService insightContentService) {
        // Keeps the application context so no short-lived component such as an Activity is
        // retained. A null context argument throws NullPointerException here.
        this.context = context.getApplicationContext();
        this.forecastService = forecastService;
        this.searchService = searchService;
        this.radarService = radarService;
        this.videoService = videoService;
        this.lifeContentService = lifeContentService;

        this.inHouseBannerService = inHouseBannerService;
        this.appStoreService = appStoreService;
        this.remoteConfigService = remoteConfigService;
        this.insightContentService = insightContentService;

        //set global rx error handler; UndeliverableException is only logged
        RxJavaPlugins.setErrorHandler((e) -> {
            if (e instanceof UndeliverableException) {
                SLog.e("", "UndeliverableException : " + e.getMessage());
            }
        });
    }

    /**
     * Asks WXLocaleInterface for the locale and passes its language and country to the active
     * provider's getLanguage, which produces the request string. With no context it returns
     * "en-us".
     */
    private String getLanguage() {
        if (context == null) return "en-us";
        Locale localeSTBD = WXLocaleInterface.get().getLocale(context);
        return WeatherContext.getActiveProvider().getLanguage(localeSTBD.getLanguage(), localeSTBD.getCountry());
    }

    @Override
    public Single<Weather> getLocalWeather(String latitude, String longitude) {
        // Tracking runs when this method is called, before anyone subscribes to the returned
        // Single, so the event is sent even if the Single is never subscribed.
        WXNetworkCallTracking.sendGeoWeatherNetworkRequest(WeatherContext.getActiveProvider().getName());
        // The language is computed now and passed as a String, so a locale change after this call
        // does not reach this request.
        return forecastService.getLocalWeather(latitude, longitude, getLanguage());
    }

    @Override
    public Single<Weather> getLocalWeather(String id) {
        WXNetworkCallTracking.sendLocalWeatherNetworkRequest(WeatherContext.getActiveProvider().getName());
        return forecastService.getLocalWeather(id, getLanguage());
    }

    @Override
    public Single<List<Weather>> getLocalWeather(List<String> latitudeLongitudeAndId) {
        WXNetworkCallTracking.sendMultipleLocalWeatherNetworkRequest(WeatherContext.getActiveProvider().getName());
        return forecastService.getLocalWeather(latitudeLongitudeAndId, getLanguage());
    }

    @Override
    public Single<List<WXLocation>> autoComplete(String query) {
        return searchService.getAutoComplete(query, getLanguage());
    }

    @Override
    public Single<List<WXLocation>> search(String query) {
        return searchService.getSearch(query, getLanguage());
    }

    /**
     * Unlike autocomplete and search, the caller supplies the language here, so getLanguage is not
     * consulted.
     */
    @Override
    public Single<List<WXLocation>> getThemeList(String type, String language, String mapBounds) {
        return searchService.getThemeList(type, language, mapBounds);
    }

    @Override
    public Single<List<WXLocation>> getRecommendCities() {
        return searchService.getRecommendedCities();
    }

    @Override
    public Single<WXUpdateCheckInfo> getAppUpdateInfo(String pkgName, String device, int sdkLevel,
                                                      String csc, String mcc, String mnc, String serial, String oldVersionName, int oldVersionCode) {
        // The model comes from WXSystemFeature rather than a parameter. String.valueOf turns a
        // null device into the string "null".
        return appStoreService.checkAppsUpdate(pkgName, WXSystemFeature.getModel(), String.valueOf(device), sdkLevel, csc, mcc, mnc, serial, oldVersionName, oldVersionCode);
    }

    @Override
    public Single<String[]> getMapUrl(String locationId) {
        // Providers without radar get an empty URL array instead of an error, so subscribers see
        // zero maps.
        if (radarService == null) {
            return Single.just(new String[0]);
        }
        return radarService.getRadar(locationId, getLanguage());
    }

    @Override
    public Single<WXWebContent> getVideoList() {
        return videoService.getVideoList(getLanguage());
    }

    @Override
    public Single<WXWebContent> getLifeContent(String locationId) {
        // No language is added; the location id is passed to the service as given.
        return lifeContentService.getLifeContent(locationId);
    }

    @Override
    public Single<WXWebContent> getLifeContentBanner() {
        return lifeContentService.getLifeContentBanner();
    }

    @Override
    public Single<WXWebBanners> getMembersBanner(int androidVersion) {
        return inHouseBannerService.getBanner(androidVersion);
    }

    @Override
    public Single<WXRemoteConfig> getRemoteConfig(int versionCode, String versionName) {
        // Without a config service, emits a config built with only an expiry time set one day
        // ahead. For example, now plus 86,400,000 ms makes callers treat it as valid for a day.
        if (remoteConfigService == null) {
            return Single.just(new WXRemoteConfig.Builder().setExpireTime(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS).build());
        } else {
            return remoteConfigService.getConfig(versionCode, versionName);
        }
    }

    @Override
    public Single<WXWebInsight> getInsight(String locationKey) {
        // Insight requests carry the language like the weather calls.
        return insightContentService.getInsight(locationKey, getLanguage());
    }
}
