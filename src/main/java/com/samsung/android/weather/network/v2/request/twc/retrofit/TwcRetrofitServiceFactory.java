package com.samsung.android.weather.network.v2.request.twc.retrofit;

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

/**
 * Builds Retrofit service proxies for the TWC host (the host, API key placeholder and fixed
 * parameters of v1's TWC requests). Every service shares one lazily built OkHttpClient that adds
 * those query parameters; its proxy is the first caller's.
 */
public class TwcRetrofitServiceFactory {

    private static final String TWC_BASE_URL = "https://api.weather.com";
    private static final AbstractMap.SimpleEntry<String, String> TWC_UNITS = new AbstractMap.SimpleEntry<>("units", "m");
    private static final AbstractMap.SimpleEntry<String, String> TWC_FORMAT = new AbstractMap.SimpleEntry<>("format", "json");
    private static final AbstractMap.SimpleEntry<String, String> TWC_PARTNER = new AbstractMap.SimpleEntry<>("par", "samsung_widget");
    private static final AbstractMap.SimpleEntry<String, String> TWC_API_KEY = new AbstractMap.SimpleEntry<>("apiKey", "YOUR_API_KEY");

    private static OkHttpClient smOkHttpClient = null;

    public static TwcWeatherRetrofitService getTwcWeatherRetrofitService() {
        return getTwcWeatherRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static TwcWeatherRetrofitService getTwcWeatherRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(TwcWeatherRetrofitService.class, proxy, factory);
    }

    public static TwcSearchRetrofitService getTwcSearchRetrofitService() {
        return getTwcSearchRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static TwcSearchRetrofitService getTwcSearchRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(TwcSearchRetrofitService.class, proxy, factory);
    }

    public static TwcBriefRetrofitService getTwcBriefRetrofitService() {
        return getTwcBriefRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static TwcBriefRetrofitService getTwcBriefRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(TwcBriefRetrofitService.class, proxy, factory);
    }

    public static <T> T getRetrofitService(Class<T> service, Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        OkHttpClient okHttpClient = buildOkHttpClient(proxy);

        if (callAdapterFactory == null) {
            callAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }

        return new Retrofit.Builder()
                .baseUrl(TWC_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .build()
                .create(service);
    }

    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        if (smOkHttpClient == null) {
            synchronized (TwcRetrofitServiceFactory.class) {
                if (smOkHttpClient == null) {
                    smOkHttpClient = new OkHttpClientBuilder()
                            .addQueryParam(TWC_UNITS)
                            .addQueryParam(TWC_FORMAT)
                            .addQueryParam(TWC_PARTNER)
                            .addQueryParam(TWC_API_KEY)
                            .proxy(proxy)
                            .build();
                }
            }
        }
        return smOkHttpClient;
    }
}
