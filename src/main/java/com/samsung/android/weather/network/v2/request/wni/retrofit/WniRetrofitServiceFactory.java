/*
 * Supplies Retrofit implementations of the WNI service interfaces, covering weather, yesterday,
 * search, theme, brief, video, recommend and report. All share one base URL and a Gson converter.
 * Every getter funnels into getRetrofitService, which wraps a single lazily built, statically
 * cached OkHttpClient in a new Retrofit instance. buildOkHttpClient configures that client once
 * with format=JSON, ver=2, the first caller's proxy and, when non-empty, the APP_ID set earlier
 * through setAppID. The order therefore matters: set the app ID and pick the proxy before the
 * first service is requested.
 */
package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.RxErrorHandlingCallAdapterFactory;
import com.samsung.android.weather.network.v2.request.OkHttpClientBuilder;

import io.reactivex.schedulers.Schedulers;

import java.net.Proxy;
import java.util.AbstractMap;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WniRetrofitServiceFactory {

    private static final String WNI_BASE_URL = "https://galaxy.wni.com";
    private static final AbstractMap.SimpleEntry<String, String> WNI_FORMAT = new AbstractMap.SimpleEntry<>("format", "JSON");
    /**
     * Sends "2" as the version, the same value the WCN factory uses.
     */
    private static AbstractMap.SimpleEntry<String, String> WNI_VERSION = new AbstractMap.SimpleEntry<>("ver", "2");
    /**
     * Left empty until setAppID runs; an empty value keeps APP_ID out of the built client.
     */
    private static AbstractMap.SimpleEntry<String, String> WNI_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", "");

    /**
     * The shared client for every WNI service; once assigned it is never rebuilt, so settings
     * fixed at that moment last for the rest of the process.
     */
    private static OkHttpClient smOkHttpClient = null;

    /**
     * Stores the value for the next client build only. If a getter has already run, the cached
     * client ignores it. A null value triggers a NullPointerException when buildOkHttpClient calls
     * isEmpty.
     */
    public static void setAppID(String appId) {
        WNI_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", appId);
    }

    /**
     * Each no-argument getter delegates with a null proxy and a new
     * RxErrorHandlingCallAdapterFactory, giving every WNI service the same default error handling.
     */
    public static WniWeatherRetrofitService getWniWeatherRetrofitService() {
        return getWniWeatherRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    /**
     * Callers needing a proxy or a different adapter use these overloads, but the proxy applies
     * only if this is the first service requested.
     */
    public static WniWeatherRetrofitService getWniWeatherRetrofitService(Proxy proxy, CallAdapter.Factory callAdapter) {
        return getRetrofitService(WniWeatherRetrofitService.class, proxy, callAdapter);
    }

    public static WniYesterdayRetrofitService getWniYesterdayRetrofitService() {
        return getWniYesterdayRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniYesterdayRetrofitService getWniYesterdayRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WniYesterdayRetrofitService.class, proxy, factory);
    }

    public static WniSearchRetrofitService getWniSearchRetrofitService() {
        return getWniSearchRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniSearchRetrofitService getWniSearchRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WniSearchRetrofitService.class, proxy, factory);
    }

    public static WniThemeRetrofitService getWniThemeRetrofitService() {
        return getWniThemeRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniThemeRetrofitService getWniThemeRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WniThemeRetrofitService.class, proxy, factory);
    }

    public static WniBriefRetrofitService getWniBriefRetrofitService() {
        return getWniBriefRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniBriefRetrofitService getWniBriefRetrofitService(Proxy proxy, CallAdapter.Factory callAdapter) {
        return getRetrofitService(WniBriefRetrofitService.class, proxy, callAdapter);
    }

    public static WniVideoRetrofitService getWniVideoRetrofitService() {
        return getWniVideoRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniVideoRetrofitService getWniVideoRetrofitService(Proxy proxy, CallAdapter.Factory callAdapter) {
        return getRetrofitService(WniVideoRetrofitService.class, proxy, callAdapter);
    }

    public static WniRecommendRetrofitService getWniRecommendRetrofitService() {
        return getWniRecommendRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniRecommendRetrofitService getWniRecommendRetrofitService(Proxy proxy, CallAdapter.Factory callAdapter) {
        return getRetrofitService(WniRecommendRetrofitService.class, proxy, callAdapter);
    }

    public static WniReportRetrofitService getWniReportRetrofitService() {
        return getWniReportRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WniReportRetrofitService getWniReportRetrofitService(Proxy proxy, CallAdapter.Factory callAdapter) {
        return getRetrofitService(WniReportRetrofitService.class, proxy, callAdapter);
    }

    /**
     * Builds a new Retrofit around the shared client on every call; services returned by different
     * calls are separate objects but send traffic through the same connection settings.
     */
    private static <T> T getRetrofitService(Class<T> service, Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        OkHttpClient okHttpClient = buildOkHttpClient(proxy);

        // A null adapter factory is replaced by RxJava2's adapter scheduled on the computation
        // pool, so returned Rx types subscribe off the caller's thread.
        if (callAdapterFactory == null) {
            callAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }

        // Gson is the only converter registered, so every response type declared by these
        // interfaces must be one Gson can map from JSON.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(WNI_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient);

        return builder.build().create(service);
    }

    /**
     * Returns the cached client when present; otherwise it builds one, using this call's proxy as
     * the only proxy the factory will ever apply.
     */
    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        if (smOkHttpClient == null) {
            // The double null check keeps the common path lock-free and still lets only one thread
            // create the client during a race on first use.
            synchronized (WniRetrofitServiceFactory.class) {
                if (smOkHttpClient == null) {
                    OkHttpClientBuilder builder = new OkHttpClientBuilder()
                            .addQueryParam(WNI_FORMAT)
                            .proxy(proxy)
                            .addQueryParam(WNI_VERSION);

                    // Omits APP_ID while its value is empty, so a client built before setAppID
                    // sends requests without it.
                    if (!WNI_APP_ID.getValue().isEmpty()) {
                        builder.addQueryParam(WNI_APP_ID);
                    }

                    smOkHttpClient = builder.build();
                }
            }
        }
        return smOkHttpClient;
    }

}
