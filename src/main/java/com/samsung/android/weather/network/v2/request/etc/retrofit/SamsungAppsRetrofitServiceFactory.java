/*
 * Creates Retrofit services for the update-check endpoint on a fixed HTTPS base URL, parsing
 * responses as XML with the SimpleXML converter. Every service request builds a new Retrofit
 * instance. All of them share one OkHttp client that is created lazily on first use. Because the
 * client is built only once, the proxy given on that first call is the only one ever applied.
 */
package com.samsung.android.weather.network.v2.request.etc.retrofit;

import com.samsung.android.weather.network.v2.RxErrorHandlingCallAdapterFactory;
import com.samsung.android.weather.network.v2.request.OkHttpClientBuilder;

import io.reactivex.schedulers.Schedulers;

import java.net.Proxy;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class SamsungAppsRetrofitServiceFactory {

    private static final String SAMSUNG_APPS_BASE_URL = "https://vas.samsungapps.com";

    /**
     * Created once under the class lock and then reused by every service from this factory.
     */
    private static OkHttpClient smOkHttpClient;

    public static UpdateCheckRetrofitService getUpdateCheckRetrofitService(Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        return getRetrofitService(UpdateCheckRetrofitService.class, proxy, callAdapterFactory);
    }

    public static UpdateCheckRetrofitService getUpdateCheckRetrofitService() {
        // Defaults to no proxy and the error-handling Rx call adapter.
        return getUpdateCheckRetrofitService(null, RxErrorHandlingCallAdapterFactory.create());
    }

    private static <T> T getRetrofitService(Class<T> serviceClass, Proxy proxy, CallAdapter.Factory callAdapterFactory) {
        OkHttpClient okHttpClient = buildOkHttpClient(proxy);

        // A null adapter factory falls back to RxJava 2 calls that subscribe on the computation
        // scheduler.
        if (callAdapterFactory == null) {
            callAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }

        return new Retrofit.Builder()
                .baseUrl(SAMSUNG_APPS_BASE_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(callAdapterFactory)
                .client(okHttpClient)
                .build()
                .create(serviceClass);
    }

    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        // The null check is repeated inside the lock so that threads racing past the first check
        // still create only one client; once a client exists, the proxy argument is ignored.
        if (smOkHttpClient == null) {
            synchronized (SamsungAppsRetrofitServiceFactory.class) {
                if (smOkHttpClient == null) {
                    smOkHttpClient = new OkHttpClientBuilder()
                                            .proxy(proxy)
                                            .build();
                }
            }
        }

        return smOkHttpClient;
    }
}
