/*
 * Builds Retrofit client proxies for the WCN service interfaces, all aimed at one fixed base URL
 * and decoding JSON bodies with Gson. Each public getter passes its interface class to
 * getRetrofitService, which builds a fresh Retrofit instance every time. Every instance shares one
 * OkHttpClient that buildOkHttpClient creates on first use and keeps in a static field. That
 * client carries the format, ver and optional APP_ID entries, so setAppID must run before the
 * first getter call for its value to take effect.
 */
package com.samsung.android.weather.network.v2.request.wcn.retrofit;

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

public class WcnRetrofitServiceFactory {

    private static final String WCN_BASE_URL = "https://api.cn-weathernews.cn";
    private static final AbstractMap.SimpleEntry<String, String> WCN_FORMAT = new AbstractMap.SimpleEntry<>("format", "JSON");
    /**
     * The version entry sent with WCN requests is "2"; the WJP factory uses "3" for its own host.
     */
    private static AbstractMap.SimpleEntry<String, String> WCN_VERSION = new AbstractMap.SimpleEntry<>("ver", "2");
    /**
     * Starts with an empty value, which buildOkHttpClient treats as "no APP_ID", so nothing is
     * added unless setAppID supplies a non-empty value first.
     */
    private static AbstractMap.SimpleEntry<String, String> WCN_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", "");

    /**
     * Built lazily and never reset, so the proxy and APP_ID seen on the first build stay in effect
     * for every later service.
     */
    private static OkHttpClient smOkHttpClient = null;

    /**
     * Swaps in a new entry, but only a client built after this call will see it. A null appId
     * makes getValue().isEmpty() throw a NullPointerException on the next first-time build.
     */
    public static void setAppID(String appId) {
        WCN_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", appId);
    }

    /**
     * The no-argument getters use a direct connection (null proxy) and the project's
     * RxErrorHandlingCallAdapterFactory; the two-argument forms let callers choose both.
     */
    public static WcnWeatherRetrofitService getWcnWeatherRetrofitService() {
        return getWcnWeatherRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WcnWeatherRetrofitService getWcnWeatherRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WcnWeatherRetrofitService.class, proxy, factory);
    }

    public static WcnSearchRetrofitService getWcnSearchRetrofitService() {
        return getWcnSearchRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WcnSearchRetrofitService getWcnSearchRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WcnSearchRetrofitService.class, proxy, factory);
    }

    public static WcnBriefRetrofitService getWcnBriefRetrofitService() {
        return getWcnBriefRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WcnBriefRetrofitService getWcnBriefRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WcnBriefRetrofitService.class, proxy, factory);
    }

    public static WcnRecommendRetrofitService getWcnRecommendRetrofitService() {
        return getWcnRecommendRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WcnRecommendRetrofitService getWcnRecommendRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WcnRecommendRetrofitService.class, proxy, factory);
    }

    public static WcnReportRetrofitService getWcnReportRetrofitService() {
        return getWcnReportRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WcnReportRetrofitService getWcnReportRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WcnReportRetrofitService.class, proxy, factory);
    }


    public static WcnYesterdayRetrofitService getWcnYesterdayRetrofitService() {
        return getWcnYesterdayRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static WcnYesterdayRetrofitService getWcnYesterdayRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WcnYesterdayRetrofitService.class, proxy, factory);
    }

    /**
     * Only the OkHttpClient is shared; the Retrofit object and the service proxy are new on each
     * call, so callers should hold on to the returned service rather than call again per request.
     */
    private static <T> T getRetrofitService(Class<T> service, Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        OkHttpClient okHttpClient = buildOkHttpClient(proxy);
        // A null factory falls back to the plain RxJava2 adapter that subscribes calls on the
        // computation scheduler, so a request made without an explicit scheduler still runs off
        // the calling thread.
        if (callAdapterFactory == null) {
            callAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(WCN_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient);

        return builder.build().create(service);
    }

    /**
     * The proxy argument only matters on the very first call. For example, if the first call
     * passes null and a later call passes proxy P, the later call still gets the direct, unproxied
     * client.
     */
    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        // The unlocked check skips synchronization once the client exists; the re-check inside the
        // lock stops two threads that both saw null from each building a client.
        if (smOkHttpClient == null) {
            synchronized (WcnRetrofitServiceFactory.class) {
                if (smOkHttpClient == null) {
                    OkHttpClientBuilder builder = new OkHttpClientBuilder()
                            .addQueryParam(WCN_FORMAT)
                            .proxy(proxy)
                            .addQueryParam(WCN_VERSION);

                    if (!WCN_APP_ID.getValue().isEmpty()) {
                        builder.addQueryParam(WCN_APP_ID);
                    }

                    smOkHttpClient = builder.build();
                }
            }
        }
        return smOkHttpClient;
    }

}
