package com.samsung.android.weather.app.search.model;

import android.content.Context;

import com.samsung.android.weather.domain.content.forecastprovider.ForecastProviderInfo;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The search screen of the active provider: recommended cities where the provider has them
 * (AccuWeather's top cities, the weather news cities), themes with weather news Korea.
 */
public class WXSearchModelFactory {

    public static WXSearchModel getModel(Context context) {
        ForecastProviderInfo provider = WeatherContext.getActiveProvider();
        boolean recommend = provider.isAccuWeather() || provider.isWeatherNewsKorea()
                || provider.isWeatherNewsJapan() || provider.isWeatherNewsChina();
        return new WXSearchModel(recommend, provider.isWeatherNewsKorea(), true);
    }
}
