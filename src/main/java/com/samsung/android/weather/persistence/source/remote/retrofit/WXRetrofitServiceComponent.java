/*
 * Static factories that build the Retrofit-backed remote services, most chosen by the name of the
 * active forecast provider read from WeatherContext at call time. Each provider-based method
 * creates a service module and gives it the provider's API key plus that provider's mapper and
 * reviser pair. Disputed-area flags from WXConfiguration go only to the revisers that take them.
 * Forecast and search fall back to the TWC pair for unlisted names, while radar, video, life
 * content and insight return null for names they do not list. Banner, store and remote-config
 * services do not depend on the provider.
 */
package com.samsung.android.weather.persistence.source.remote.retrofit;

import android.content.Context;

import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderInfo;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.persistence.source.remote.retrofit.banner.WXInHouseBannerServiceModule;
import com.samsung.android.weather.persistence.source.remote.retrofit.config.WXRemoteConfigServiceModule;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.WXInsightServiceModule;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.WXLifeContentServiceModule;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.WXLocalWeatherServiceModule;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.WXRadarServiceModule;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.WXSearchServiceModule;
import com.samsung.android.weather.persistence.source.remote.retrofit.forecast.WXVideoServiceModule;
import com.samsung.android.weather.persistence.source.remote.retrofit.store.WXStoreServiceModule;
import com.samsung.android.weather.persistence.source.remote.service.WXTrustManager;
import com.samsung.android.weather.persistence.source.remote.service.banner.WXInHouseBannerService;
import com.samsung.android.weather.persistence.source.remote.service.banner.members.impl.MembersBannerMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.config.WXRemoteConfigService;
import com.samsung.android.weather.persistence.source.remote.service.config.impl.WXRemoteConfigMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXForecastTrustManagerProvider;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXInsightService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLifeContentService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXLocalWeatherService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXRadarService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXSearchService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXVideoService;
import com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl.AccuMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.accu.impl.AccuReviserImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.cma.impl.CmaMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.cma.impl.CmaReviserImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.hua.impl.HuaMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.hua.impl.HuaReviserImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.impl.TwcMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.twc.impl.TwcReviserImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wcn.impl.WcnMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wcn.impl.WcnReviserImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wgb.WgbMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wjp.impl.WjpMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wjp.impl.WjpReviserImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wni.impl.WniMapperImpl;
import com.samsung.android.weather.persistence.source.remote.service.forecast.wni.impl.WniReviserImpl;
import com.samsung.android.weather.persistence.source.remote.service.store.WXStoreService;
import com.samsung.android.weather.persistence.source.remote.service.store.impl.WXStoreMapperImpl;
import com.samsung.android.weather.ui.common.content.WeatherContext;

public class WXRetrofitServiceComponent {

    /**
     * The provider is read once, so a service built earlier keeps the old provider's key and
     * mapper after the active provider changes.
     */
    public static WXLocalWeatherService provideForecast(Context context, WXConfiguration configuration) {
        ForecastProviderInfo providerInfo = WeatherContext.getActiveProvider();
        boolean isDisputedArea = configuration.isDisputedArea();
        boolean isLimitedDisputedArea = configuration.isLimitedDisputedArea();
        // Built for every provider, but handed on only in the CMA case below.
        WXTrustManager trustManager = WXForecastTrustManagerProvider.provide(context, configuration);
        WXLocalWeatherServiceModule weatherModule = new WXLocalWeatherServiceModule();
        // Switching on a String compares with equals, so names are case-sensitive, and a null name
        // throws NullPointerException here.
        switch (providerInfo.getName()) {
            case "KOR":
                return weatherModule.provide(providerInfo.getApiKey(), new WniMapperImpl(context), new WniReviserImpl());
            // JPN_V4 and JPN share the same Wjp mapper and reviser.
            case "JPN_V4":
            case "JPN":
                return weatherModule.provide(providerInfo.getApiKey(), new WjpMapperImpl(context), new WjpReviserImpl());
            case "HUA":
                return weatherModule.provide(providerInfo.getApiKey(), new HuaMapperImpl(context), new HuaReviserImpl());
            case "CMA":
                // Only CMA uses the provide overload that also takes the trust manager.
                return weatherModule.provide(providerInfo.getApiKey(), new CmaMapperImpl(context), new CmaReviserImpl(), trustManager);
            case "WCN":
                // The WCN and ACC revisers receive both disputed-area flags, while the KOR, JPN
                // and HUA revisers take none.
                return weatherModule.provide(providerInfo.getApiKey(), new WcnMapperImpl(context), new WcnReviserImpl(isDisputedArea, isLimitedDisputedArea));
            case "ACC":
                // AccuMapperImpl is the only mapper built without a context.
                return weatherModule.provide(providerInfo.getApiKey(), new AccuMapperImpl(), new AccuReviserImpl(isDisputedArea, isLimitedDisputedArea));
            case "TWC":
            // An unlisted or unknown name falls through to TWC, so no case in this switch returns
            // null.
            default:
                // Only the forecast and search TWC revisers also get the sales code. Radar, video
                // and insight build TwcReviserImpl with the two flags alone.
                return weatherModule.provide(providerInfo.getApiKey(), new TwcMapperImpl(context), new TwcReviserImpl(isDisputedArea, isLimitedDisputedArea, configuration.getSalesCode()));
        }
    }

    /**
     * Uses the same provider-to-mapper table as provideForecast, with WXSearchServiceModule as the
     * builder, including the CMA trust manager and the TWC fallback.
     */
    public static WXSearchService provideSearch(Context context, WXConfiguration configuration) {
        ForecastProviderInfo providerInfo = WeatherContext.getActiveProvider();
        boolean isDisputedArea = configuration.isDisputedArea();
        boolean isLimitedDisputedArea = configuration.isLimitedDisputedArea();
        WXTrustManager trustManager = WXForecastTrustManagerProvider.provide(context, configuration);
        WXSearchServiceModule searchModule = new WXSearchServiceModule();
        switch (providerInfo.getName()) {
            case "KOR":
                return searchModule.provide(providerInfo.getApiKey(), new WniMapperImpl(context), new WniReviserImpl());
            case "JPN_V4":
            case "JPN":
                return searchModule.provide(providerInfo.getApiKey(), new WjpMapperImpl(context), new WjpReviserImpl());
            case "HUA":
                return searchModule.provide(providerInfo.getApiKey(), new HuaMapperImpl(context), new HuaReviserImpl());
            case "CMA":
                return searchModule.provide(providerInfo.getApiKey(), new CmaMapperImpl(context), new CmaReviserImpl(), trustManager);
            case "WCN":
                return searchModule.provide(providerInfo.getApiKey(), new WcnMapperImpl(context), new WcnReviserImpl(isDisputedArea, isLimitedDisputedArea));
            case "ACC":
                return searchModule.provide(providerInfo.getApiKey(), new AccuMapperImpl(), new AccuReviserImpl(isDisputedArea, isLimitedDisputedArea));
            case "TWC":
            default:
                return searchModule.provide(providerInfo.getApiKey(), new TwcMapperImpl(context), new TwcReviserImpl(isDisputedArea, isLimitedDisputedArea, configuration.getSalesCode()));
        }
    }

    /**
     * Only KOR, JPN_V4, JPN and TWC get a radar service. HUA, CMA, WCN, ACC and unknown names get
     * null, which the data source's getMapUrl turns into an empty array.
     */
    public static WXRadarService provideRadar(Context context, WXConfiguration configuration) {
        ForecastProviderInfo providerInfo = WeatherContext.getActiveProvider();
        boolean isDisputedArea = configuration.isDisputedArea();
        boolean isLimitedDisputedArea = configuration.isLimitedDisputedArea();
        WXForecastTrustManagerProvider.provide(context, configuration);
        WXRadarServiceModule radarModule = new WXRadarServiceModule();
        switch (providerInfo.getName()) {
            case "KOR":
                return radarModule.provide(providerInfo.getApiKey(), new WniMapperImpl(context), new WniReviserImpl());
            case "JPN_V4":
            case "JPN":
                return radarModule.provide(providerInfo.getApiKey(), new WjpMapperImpl(context), new WjpReviserImpl());
            case "TWC":
                return radarModule.provide(providerInfo.getApiKey(), new TwcMapperImpl(context), new TwcReviserImpl(isDisputedArea, isLimitedDisputedArea));
            default:
                return null;
        }
    }

    /**
     * Covers the same providers as provideRadar and returns null for any name outside KOR, JPN_V4,
     * JPN and TWC.
     */
    public static WXVideoService provideVideo(Context context, WXConfiguration configuration) {
        ForecastProviderInfo providerInfo = WeatherContext.getActiveProvider();
        boolean isDisputedArea = configuration.isDisputedArea();
        boolean isLimitedDisputedArea = configuration.isLimitedDisputedArea();
        WXForecastTrustManagerProvider.provide(context, configuration);
        WXVideoServiceModule videoModule = new WXVideoServiceModule();
        switch (providerInfo.getName()) {
            case "KOR":
                return videoModule.provide(providerInfo.getApiKey(), new WniMapperImpl(context), new WniReviserImpl());
            case "JPN_V4":
            case "JPN":
                return videoModule.provide(providerInfo.getApiKey(), new WjpMapperImpl(context), new WjpReviserImpl());
            case "TWC":
                return videoModule.provide(providerInfo.getApiKey(), new TwcMapperImpl(context), new TwcReviserImpl(isDisputedArea, isLimitedDisputedArea));
            default:
                return null;
        }
    }

    /**
     * KOR and the JPN names use their own API-key modules, and five other names share one
     * Wgb-mapped service. Only unlisted names yield null.
     */
    public static WXLifeContentService provideLifeContent(Context context, WXConfiguration configuration) {
        ForecastProviderInfo providerInfo = WeatherContext.getActiveProvider();
        configuration.isDisputedArea();
        configuration.isLimitedDisputedArea();
        WXForecastTrustManagerProvider.provide(context, configuration);
        WXLifeContentServiceModule lifecontentModule = new WXLifeContentServiceModule();
        switch (providerInfo.getName()) {
            case "KOR":
                return lifecontentModule.provide(providerInfo.getApiKey(), new WniMapperImpl(context), new WniReviserImpl());
            case "JPN_V4":
            case "JPN":
                return lifecontentModule.provide(providerInfo.getApiKey(), new WjpMapperImpl(context), new WjpReviserImpl());
            case "TWC":
            case "HUA":
            case "CMA":
            case "WCN":
            case "ACC":
                // This overload takes the context and no API key, so TWC, HUA, CMA, WCN and ACC
                // all get an identically built service whichever of them is active.
                return lifecontentModule.provide(context, new WgbMapperImpl());
            default:
                return null;
        }
    }

    /**
     * Provider-independent: needs only the context and the members banner mapper.
     */
    public static WXInHouseBannerService provideInHouseBanner(Context context) {
        return WXInHouseBannerServiceModule.provide(context, new MembersBannerMapperImpl());
    }

    /**
     * Built from the store mapper alone, with no context, key or configuration.
     */
    public static WXStoreService provideStore() {
        return WXStoreServiceModule.provide(new WXStoreMapperImpl());
    }

    /**
     * Built from the remote-config mapper alone. If the data source receives null instead, it
     * falls back to a default config that expires after one day.
     */
    public static WXRemoteConfigService provideRemoteConfig() {
        return WXRemoteConfigServiceModule.provide(new WXRemoteConfigMapperImpl());
    }

    /**
     * Unlike the other provider-based factories, this one requests no trust manager. KOR, JPN_V4,
     * JPN and TWC are served, and every other name returns null.
     */
    public static WXInsightService provideInsight(Context context, WXConfiguration configuration) {
        WXInsightServiceModule insightModule = new WXInsightServiceModule();
        ForecastProviderInfo providerInfo = WeatherContext.getActiveProvider();
        boolean isDisputedArea = configuration.isDisputedArea();
        boolean isLimitedDisputedArea = configuration.isLimitedDisputedArea();
        switch (providerInfo.getName()) {
            case "KOR":
                return insightModule.provide(providerInfo.getApiKey(), new WniMapperImpl(context), new WniReviserImpl());
            case "JPN_V4":
            case "JPN":
                return insightModule.provide(providerInfo.getApiKey(), new WjpMapperImpl(context), new WjpReviserImpl());
            case "TWC":
                return insightModule.provide(providerInfo.getApiKey(), new TwcMapperImpl(context), new TwcReviserImpl(isDisputedArea, isLimitedDisputedArea));
            default:
                return null;
        }
    }
}
