/*
 * Builds Retrofit service proxies for one forecast backend. Every proxy shares a single lazily
 * created OkHttp client, which adds client-info and user-agent headers plus format, version and an
 * optional app-id query parameter to each request. Each getService call builds a new Retrofit
 * instance but reuses the cached client. Because that client is fixed on first use, setApiKey and
 * the proxy take effect only if they are set before the first getService call.
 */
package com.samsung.android.weather.persistence.source.remote.retrofit.forecast.wcn;

import com.samsung.android.weather.persistence.source.remote.retrofit.WXOkHttpClientBuilder;
import com.samsung.android.weather.persistence.source.remote.retrofit.WXRxCallAdapterFactory;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXForecastHeader;

import io.reactivex.schedulers.Schedulers;

import java.net.Proxy;
import java.util.AbstractMap;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WcnRetrofitServiceProvider {

    private static final String WCN_BASE_URL = "https://api.cn-weathernews.cn";

    private static final AbstractMap.SimpleEntry<String, String> WCN_FORMAT = new AbstractMap.SimpleEntry<>("format", "JSON");
    private static AbstractMap.SimpleEntry<String, String> WCN_VERSION = new AbstractMap.SimpleEntry<>("ver", "2");
    /**
     * An empty value means the app-id query parameter is left out when the client is built.
     */
    private static AbstractMap.SimpleEntry<String, String> WCN_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", "");

    private static OkHttpClient smOkHttpClient = null;

    /**
     * This must run before the first getService call; once the shared client exists, a new key no
     * longer reaches requests.
     */
    public static void setApiKey(String apiKey) {
        WCN_APP_ID = new AbstractMap.SimpleEntry<>("APP_ID", apiKey);
    }

    public static WcnRetrofitService getService() {
        // Uses no proxy and the project's own call adapter factory.
        return getService(null, WXRxCallAdapterFactory.create());
    }

    public static WcnRetrofitService getService(Proxy proxy, CallAdapter.Factory factory) {
        return getRetrofitService(WcnRetrofitService.class, proxy, factory);
    }

    private static <T> T getRetrofitService(Class<T> cls, Proxy proxy, CallAdapter.Factory factory) {
        final OkHttpClient client = buildOkHttpClient(proxy);

        // With a null factory, calls are adapted with RxJava2 and subscribed on the computation
        // scheduler.
        if (factory == null) {
            factory = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.computation());
        }

        return new Retrofit.Builder()
                .baseUrl(WCN_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(factory)
                .client(client)
                .build()
                .create(cls);
    }

    private static OkHttpClient buildOkHttpClient(Proxy proxy) {
        // The outer check skips the lock once the client exists. The inner check stops two threads
        // that both passed the outer check from each building a client.
        if (smOkHttpClient == null) {
            synchronized (WcnRetrofitServiceProvider.class) {
                if (smOkHttpClient == null) {

                    // Only the proxy from the first call is built into the client; proxies passed
                    // on later calls are ignored.
                    WXOkHttpClientBuilder builder = new WXOkHttpClientBuilder()
                            .addHeaderParam(WXForecastHeader.getClientInfo())
                            .addHeaderParam(WXForecastHeader.getUserAgent())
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
