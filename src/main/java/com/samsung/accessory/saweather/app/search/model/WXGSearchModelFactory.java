package com.samsung.accessory.saweather.app.search.model;

import com.samsung.android.weather.app.search.model.WXSearchModel;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * The watch's search screen: the recommended cities where the active provider has them
 * (AccuWeather's top cities), no themes.
 */
public class WXGSearchModelFactory {

    public static WXSearchModel getModel() {
        return new WXSearchModel(WeatherContext.getActiveProvider().isAccuWeather(), false, true);
    }
}
