package com.samsung.android.weather.persistence.source.remote.retrofit.forecast.twc;

import com.samsung.android.weather.persistence.source.remote.retrofit.WXOkHttpClientBuilder;
import com.samsung.android.weather.persistence.source.remote.retrofit.WXRxCallAdapterFactory;
import com.samsung.android.weather.persistence.source.remote.service.forecast.WXForecastHeader;

import java.util.AbstractMap;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of the TWC server with the units, format, partner and API key
 * query parameters added to every request (the weather library's TWC parameters).
 */
public class TwcRetrofitServiceProvider {

    private static final String TWC_BASE_URL = "https://api.weather.com";

    private static final AbstractMap.SimpleEntry<String, String> TWC_UNITS = new AbstractMap.SimpleEntry<>("units", "m");
    private static final AbstractMap.SimpleEntry<String, String> TWC_FORMAT = new AbstractMap.SimpleEntry<>("format", "json");
    private static final AbstractMap.SimpleEntry<String, String> TWC_PARTNER = new AbstractMap.SimpleEntry<>("par", "samsung_widget");
    private static final AbstractMap.SimpleEntry<String, String> TWC_API_KEY = new AbstractMap.SimpleEntry<>("apiKey", "YOUR_API_KEY");

    private static TwcRetrofitService smService = null;

    public static synchronized TwcRetrofitService getService() {
        if (smService == null) {
            OkHttpClient client = new WXOkHttpClientBuilder()
                    .addHeaderParam(WXForecastHeader.getClientInfo())
                    .addHeaderParam(WXForecastHeader.getUserAgent())
                    .addQueryParam(TWC_UNITS)
                    .addQueryParam(TWC_FORMAT)
                    .addQueryParam(TWC_PARTNER)
                    .addQueryParam(TWC_API_KEY)
                    .build();
            smService = new Retrofit.Builder()
                    .baseUrl(TWC_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(WXRxCallAdapterFactory.create())
                    .client(client)
                    .build()
                    .create(TwcRetrofitService.class);
        }
        return smService;
    }
}
