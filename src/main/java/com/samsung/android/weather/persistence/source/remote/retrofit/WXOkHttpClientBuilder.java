package com.samsung.android.weather.persistence.source.remote.retrofit;

import java.net.Proxy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * An HTTP client that adds the given headers and query parameters to every request.
 */
public class WXOkHttpClientBuilder {
    private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
    private final List<AbstractMap.SimpleEntry<String, String>> mHeaders = new ArrayList<>();
    private final List<AbstractMap.SimpleEntry<String, String>> mQueryParams = new ArrayList<>();

    public WXOkHttpClientBuilder addHeaderParam(AbstractMap.SimpleEntry<String, String> header) {
        mHeaders.add(header);
        return this;
    }

    public WXOkHttpClientBuilder addQueryParam(AbstractMap.SimpleEntry<String, String> queryParam) {
        mQueryParams.add(queryParam);
        return this;
    }

    /** A null proxy leaves the JVM's proxy settings in force. */
    public WXOkHttpClientBuilder proxy(Proxy proxy) {
        if (proxy != null) {
            mBuilder.proxy(proxy);
        }
        return this;
    }

    public OkHttpClient build() {
        mBuilder.addInterceptor(chain -> {
            Request original = chain.request();
            HttpUrl.Builder url = original.url().newBuilder();
            for (AbstractMap.SimpleEntry<String, String> queryParam : mQueryParams) {
                url.addQueryParameter(queryParam.getKey(), queryParam.getValue());
            }
            Request.Builder request = original.newBuilder().url(url.build());
            for (AbstractMap.SimpleEntry<String, String> header : mHeaders) {
                request.header(header.getKey(), header.getValue());
            }
            return chain.proceed(request.build());
        });
        return mBuilder.build();
    }
}
