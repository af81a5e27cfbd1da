package com.samsung.android.weather.network.v2.request.accu.retrofit;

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
 * Builds Retrofit service proxies for the ACCU host (the host and API key placeholder of v1's
 * ACCU requests). Every service shares one lazily built OkHttpClient that adds the apikey query
 * parameter; its proxy is the first caller's.
 */
public class AccuRetrofitServiceFactory {

    private static final String ACCU_BASE_URL = "https://api.accuweather.com";
    private static final AbstractMap.SimpleEntry<String, String> ACCU_API_KEY = new AbstractMap.SimpleEntry<>("apikey", "YOUR_ACCUWEATHER_API_KEY");

    private static OkHttpClient smOkHttpClient = null;

    public static AccuSearchRetrofitService getAccuSearchRetrofitService() {
        return getAccuSearchRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static AccuSearchRetrofitService getAccuSearchRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(AccuSearchRetrofitService.class, proxy, factory);
    }

    public static AccuWeatherRetrofitService getAccuWeatherRetrofitService() {
        return getAccuWeatherRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static AccuWeatherRetrofitService getAccuWeatherRetrofitService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(AccuWeatherRetrofitService.class, proxy, factory);
    }

    private static <T> T getRetrofitService(Class<T> service, Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        OkHttpClient okHttpClient = buildOkHttpClient(proxy);

        if (callAdapterFactory == null) {
            callAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }

        return new Retrofit.Builder()
                .baseUrl(ACCU_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .build()
                .create(service);
    }

    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        if (smOkHttpClient == null) {
            synchronized (AccuRetrofitServiceFactory.class) {
                if (smOkHttpClient == null) {
                    smOkHttpClient = new OkHttpClientBuilder()
                            .addQueryParam(ACCU_API_KEY)
                            .proxy(proxy)
                            .build();
                }
            }
        }
        return smOkHttpClient;
    }
}
