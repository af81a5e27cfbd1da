/*
 * Assembles an OkHttp client by wrapping OkHttp's own builder. Callers chain proxy,
 * query-parameter, interceptor and TLS settings, and build() then appends fixed interceptors in a
 * set order. First come the collected query parameters, whose interceptor also stamps the session
 * headers from RequestHeader. Next is a logging interceptor whose level comes from the network
 * config. Last is one that can answer a request from local debug JSON instead of the network.
 */
package com.samsung.android.weather.network.v2.request;

import android.text.TextUtils;

import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.common.base.utils.WeatherDebug;
import com.samsung.android.weather.network.WeatherSDKNetwork;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientBuilder {
    /**
     * Wrapped OkHttp builder; every setter forwards to it and build() adds its own interceptors to
     * it as well, so each call to build() appends those interceptors again.
     */
    private okhttp3.OkHttpClient.Builder mOkHttpClientBuilder = null;

    /**
     * Pending query parameters in insertion order; duplicates are kept, so adding the same key
     * twice puts it twice into every URL.
     */
    private ArrayList<AbstractMap.SimpleEntry<String, String>> mQueryParamsList = new ArrayList<>();

    /**
     * Shared logger for the logging interceptor, writing each line to SLog at debug level with an
     * empty tag; being public and static, replacing it affects every client built afterwards.
     */
    public static HttpLoggingInterceptor.Logger mDefaultLogger = new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            SLog.d("", message);
        }
    };

    public OkHttpClientBuilder() {
        mOkHttpClientBuilder = new okhttp3.OkHttpClient.Builder();
    }

    public OkHttpClientBuilder proxy(Proxy proxy) {
        // A null proxy is skipped and leaves OkHttp's default proxy selection in place, so callers
        // can pass an optional proxy straight through.
        if (proxy != null) {
            mOkHttpClientBuilder.proxy(proxy);
        }
        return this;
    }

    public OkHttpClientBuilder proxy(String proxyIp, int proxyPort) {
        // Always builds an HTTP-type proxy from host and port, overriding any proxy set earlier.
        Proxy proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(proxyIp, proxyPort));
        mOkHttpClientBuilder.proxy(proxy);
        return this;

    }

    public OkHttpClientBuilder addQueryParam(String key, String value) {
        mQueryParamsList.add(new AbstractMap.SimpleEntry<String, String>(key, value));
        return this;
    }

    public OkHttpClientBuilder addQueryParam(AbstractMap.SimpleEntry<String, String> keyValueQueryParams) {
        mQueryParamsList.add(keyValueQueryParams);
        return this;
    }

    // 범용
    public OkHttpClientBuilder addInterceptor(Interceptor interceptor) {
        // Interceptors added here are registered before the ones build() adds, so they see each
        // request before the extra parameters and session headers are applied.
        mOkHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    public OkHttpClientBuilder sslSocketFactory(SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        mOkHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);

        return this;
    }

    public okhttp3.OkHttpClient build() {
        //query params interceptor
        if (mQueryParamsList != null && mQueryParamsList.size() > 0) {
            Interceptor qInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    HttpUrl originalHttpUrl = original.url();
                    HttpUrl.Builder builder = originalHttpUrl.newBuilder();
                    // Parameters are appended after any query the URL already has, in insertion
                    // order; the list is read at request time, so entries added after build() also
                    // apply.
                    for (Map.Entry<String, String> queryParam : mQueryParamsList) {
                        builder.addQueryParameter(queryParam.getKey(), queryParam.getValue());
                    }
                    HttpUrl url = builder.build();
                    // Headers are added to a copy of the original request's builder, so existing
                    // headers stay and X-Client-Info and User-Agent are appended.
                    Request request = RequestHeader.getSessionHeader(original.newBuilder())
                            .url(url)
                            .build();
                    return chain.proceed(request);
                }

            };
            mOkHttpClientBuilder.addInterceptor(qInterceptor);
        }

        //logging interceptor
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(mDefaultLogger);
        WeatherSDKNetwork.Config config = WeatherSDKNetwork.getConfig();
        // HttpLoggingInterceptor starts at level NONE, so an empty or null setting logs nothing;
        // "body" logs headers and bodies, and any other value logs only request and response
        // lines.
        if (!TextUtils.isEmpty(config.getHttpLogBody())) {
            if (config.getHttpLogBody().equals("body")) {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            }
        }

        // Registered after the query interceptor, so the logged URL already carries the added
        // parameters.
        mOkHttpClientBuilder.addInterceptor(loggingInterceptor);

        //dev interceptor
        mOkHttpClientBuilder.addInterceptor(appInterceptor);

        return mOkHttpClientBuilder.build();
    }

    AppInterceptor appInterceptor = new AppInterceptor();

    private static class AppInterceptor implements okhttp3.Interceptor {
        private static final MediaType MEDIA_JSON = MediaType.parse("application/json");

        /**
         * Builds a 200 response over the given JSON without any network call, reusing the JSON as
         * the status message and reporting HTTP/2 as the protocol.
         */
        public Response fakeResponse(final Chain chain, String json) {
            return new Response.Builder()
                    .body(ResponseBody.create(MEDIA_JSON, json))
                    .request(chain.request())
                    .protocol(Protocol.HTTP_2)
                    .code(200)
                    .message(json)
                    .build();
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // With the debug switch off, every request goes straight through unchanged.
            if (!WeatherDebug.isFakeNetworkJson()) {
                return chain.proceed(chain.request());
            }

            final String request = chain.request().toString();

            String fakeJsonFile = request.substring(0, request.indexOf("?")).replaceAll("/", "").replaceAll(":", "");
            fakeJsonFile = fakeJsonFile.substring(fakeJsonFile.indexOf("http"));

            fakeJsonFile += ".json";

            SLog.d("", "FakeJsonFile : " + fakeJsonFile);

            String json = WeatherDebug.getFakeNetworkJson(fakeJsonFile);

            // When no debug JSON exists for that name, the real request is sent instead.
            if (json == null) {
                return chain.proceed(chain.request());
            }

            return fakeResponse(chain, json);
        }

    }
}
