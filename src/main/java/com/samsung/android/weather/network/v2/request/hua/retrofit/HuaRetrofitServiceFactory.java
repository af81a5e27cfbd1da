package com.samsung.android.weather.network.v2.request.hua.retrofit;

import com.samsung.android.weather.network.v2.RxErrorHandlingCallAdapterFactory;
import com.samsung.android.weather.network.v2.request.OkHttpClientBuilder;

import io.reactivex.schedulers.Schedulers;

import java.net.Proxy;
import java.util.AbstractMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit service proxies for the HUA weather; its answers have the ACCU API's form, so it
 * asks the ACCU host with its API key placeholder. A service is built a number: the seconds the
 * request may take (0: no limit). The OkHttpClient that adds the apikey query parameter is built
 * once; its proxy is the first caller's.
 */
public class HuaRetrofitServiceFactory {

    private static final String HUA_BASE_URL = "https://api.accuweather.com";
    private static final AbstractMap.SimpleEntry<String, String> HUA_API_KEY = new AbstractMap.SimpleEntry<>("apikey", "YOUR_ACCUWEATHER_API_KEY");

    private static OkHttpClient smOkHttpClient = null;

    public static HuaWeatherRetrofitService getHuaWeatherRetrofitService(int timeoutSeconds) {
        return getHuaWeatherRetrofitService(timeoutSeconds, null, RxErrorHandlingCallAdapterFactory.create());
    }

    public static HuaWeatherRetrofitService getHuaWeatherRetrofitService(int timeoutSeconds, Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(HuaWeatherRetrofitService.class, timeoutSeconds, proxy, factory);
    }

    /**
     * The position the helper looks the city up at: RequestManager hands the latitude and
     * longitude in as the city's name and id.
     */
    public static double[] getHuaLocationCoordinate(String cityName, String cityId) {
        return new double[] {Double.parseDouble(cityName), Double.parseDouble(cityId)};
    }

    private static <T> T getRetrofitService(Class<T> service, int timeoutSeconds, Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        OkHttpClient okHttpClient = buildOkHttpClient(proxy).newBuilder()
                .callTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();

        if (callAdapterFactory == null) {
            callAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }

        return new Retrofit.Builder()
                .baseUrl(HUA_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .build()
                .create(service);
    }

    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        if (smOkHttpClient == null) {
            synchronized (HuaRetrofitServiceFactory.class) {
                if (smOkHttpClient == null) {
                    smOkHttpClient = new OkHttpClientBuilder()
                            .addQueryParam(HUA_API_KEY)
                            .proxy(proxy)
                            .build();
                }
            }
        }
        return smOkHttpClient;
    }
}
