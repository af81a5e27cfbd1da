/*
 * Creates Retrofit service proxies for the WJP interfaces against one fixed host, with Gson
 * turning response bodies into model objects. The public getters route through getRetrofitService,
 * which assembles a new Retrofit around a single static OkHttpClient. That client is made once by
 * buildOkHttpClient using the format entry, version "3" and, if set beforehand, the APP_ID entry.
 * Any later change to the proxy or APP_ID does not reach requests already routed through the
 * cached client.
 */
package com.samsung.android.weather.network.v2.request.wjp.retrofit;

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

public class WjpRetrofitServiceFactory {

    private static final String WJP_BASE_URL = "https://weathernews.jp";
    private static final AbstractMap.SimpleEntry<String, String> WJP_FORMAT = new AbstractMap.SimpleEntry<>("format", "JSON");
    /**
     * Version "3" is sent for this host, unlike the "2" used by the WCN and WNI factories.
     */
    private static AbstractMap.SimpleEntry<String, String> WJP_VERSION = new AbstractMap.SimpleEntry<>("ver", "3");
    /**
     * An empty value here means buildOkHttpClient leaves out the APP_ID entry entirely.
     */
    private static AbstractMap.SimpleEntry<String, String> WJP_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", "");

    /**
     * Holds the one client for all WJP services, created on first demand and kept for the life of
     * the class.
     */
    private static OkHttpClient smOkHttpClient = null;

    /**
     * Has effect only if called before any getter has triggered the client build. Passing null
     * leads to a NullPointerException at the isEmpty check when that build happens.
     */
    public static void setAppID(String appId) {
        WJP_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", appId);
    }

    /**
     * These convenience getters fix the proxy to null and use RxErrorHandlingCallAdapterFactory
     * for call adaptation.
     */
    public static WjpWeatherRetrofitService getWjpWeatherRetrofitService() {
        return getWjpWeatherRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WjpWeatherRetrofitService getWjpWeatherRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WjpWeatherRetrofitService.class, proxy, factory);
    }

    public static WjpSearchRetrofitService getWjpSearchRetrofitService() {
        return getWjpSearchRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WjpSearchRetrofitService getWjpSearchRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WjpSearchRetrofitService.class, proxy, factory);
    }

    public static WjpRecommendRetrofitService getWjpRecommendRetrofitService() {
        return getWjpRecommendRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WjpRecommendRetrofitService getWjpRecommendRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WjpRecommendRetrofitService.class, proxy, factory);
    }

    public static WjpReportRetrofitService getWjpReportRetrofitService() {
        return getWjpReportRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WjpReportRetrofitService getWjpReportRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WjpReportRetrofitService.class, proxy, factory);
    }


    public static WjpYesterdayRetrofitService getWjpYesterdayRetrofitService() {
        return getWjpYesterdayRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WjpYesterdayRetrofitService getWjpYesterdayRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WjpYesterdayRetrofitService.class, proxy, factory);
    }

    /**
     * Each call yields a new Retrofit and service proxy while reusing the shared client, so
     * connection settings cannot differ between services.
     */
    private static <T> T getRetrofitService(Class<T> service, Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        OkHttpClient okHttpClient = buildOkHttpClient(proxy);

        // Without a supplied factory, the RxJava2 adapter bound to Schedulers.computation() is
        // used, so subscriptions run there by default.
        if (callAdapterFactory == null) {
            callAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(WJP_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient);

        return builder.build().create(service);
    }

    /**
     * Only the first caller's proxy is applied; later callers receive the cached client whatever
     * proxy they pass.
     */
    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        if (smOkHttpClient == null) {
            // Locking on the class object together with the second null check means concurrent
            // first calls still build a single client.
            synchronized (WjpRetrofitServiceFactory.class) {
                if (smOkHttpClient == null) {
                    OkHttpClientBuilder builder = new OkHttpClientBuilder()
                            .addQueryParam(WJP_FORMAT)
                            .proxy(proxy)
                            .addQueryParam(WJP_VERSION);

                    // APP_ID is attached only when non-empty, so requests go out without it until
                    // setAppID is given a real value before the build.
                    if (!WJP_APP_ID.getValue().isEmpty()) {
                        builder.addQueryParam(WJP_APP_ID);
                    }

                    smOkHttpClient = builder.build();
                }
            }
        }
        return smOkHttpClient;
    }

}
