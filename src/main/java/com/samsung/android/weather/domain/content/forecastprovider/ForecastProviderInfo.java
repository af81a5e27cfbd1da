package com.samsung.android.weather.domain.content.forecastprovider;

import android.net.Uri;
import android.text.TextUtils;

/**
 * One forecast provider (CP): its name, API key, terms page and the region it serves.
 */
public class ForecastProviderInfo {
    private final String name;
    private final String apiKey;
    private final String tncUri;

    ForecastProviderInfo(String name, String apiKey, String tncUri) {
        this.name = name;
        this.apiKey = apiKey;
        this.tncUri = tncUri;
    }

    public String getName() {
        return name;
    }

    public String getApiKey() {
        return apiKey;
    }

    public Uri getTnCUri() {
        return Uri.parse(tncUri);
    }

    /**
     * The language the provider is asked in: the language and, when known, the country, e.g.
     * "en-us".
     */
    public String getLanguage(String language, String country) {
        return TextUtils.isEmpty(country) ? language : language + "-" + country.toLowerCase();
    }

    public boolean isTheWeatherChannel() {
        return "TWC".equals(name);
    }

    public boolean isAccuWeather() {
        return "ACC".equals(name);
    }

    public boolean isWeatherNewsKorea() {
        return "KOR".equals(name);
    }

    public boolean isWeatherNewsJapan() {
        return "JPN".equals(name) || "JPN_V4".equals(name);
    }

    public boolean isWeatherNewsChina() {
        return "WCN".equals(name);
    }

    public boolean isHuafengAccu() {
        return "HUA".equals(name);
    }

    public boolean isChinaMeteoAdmin() {
        return "CMA".equals(name);
    }

    public boolean isGlobalProvider() {
        return isTheWeatherChannel() || isAccuWeather();
    }

    public boolean isKoreaProvider() {
        return isWeatherNewsKorea();
    }

    public boolean isJapanProvider() {
        return isWeatherNewsJapan();
    }

    public boolean isChinaProvider() {
        return isWeatherNewsChina() || isHuafengAccu() || isChinaMeteoAdmin();
    }
}
