package com.samsung.accessory.saweather.ui;

import com.samsung.accessory.saweather.R;

/**
 * The weather icons of the city list, in the order of the weather library's icon table
 * (ResourceUtil.getWeatherInfoIcon): clear day and night, partly sunny day and night, mostly
 * cloudy, cloudy, fog, rain, sun and showers, thunderstorms, sun and thunderstorms, snow, sun and
 * flurries, ice, freezing rain, rain and snow, hot, cold, windy, haze, dust, tornado, heavy rain.
 */
public class WeatherResourceUtil {
    public static final int[] ICONS_FOR_LIST = {
            R.drawable.weather_ic_list_sunny, R.drawable.weather_ic_list_night,
            R.drawable.weather_ic_list_sunny, R.drawable.weather_ic_list_night,
            R.drawable.weather_ic_list_cloudy, R.drawable.weather_ic_list_cloudy, R.drawable.weather_ic_list_cloudy,
            R.drawable.weather_ic_list_rain, R.drawable.weather_ic_list_rain,
            R.drawable.weather_ic_list_storm, R.drawable.weather_ic_list_storm,
            R.drawable.weather_ic_list_snow, R.drawable.weather_ic_list_snow, R.drawable.weather_ic_list_snow,
            R.drawable.weather_ic_list_rain, R.drawable.weather_ic_list_snow,
            R.drawable.weather_ic_list_sunny, R.drawable.weather_ic_list_snow,
            R.drawable.weather_ic_list_cloudy, R.drawable.weather_ic_list_cloudy, R.drawable.weather_ic_list_cloudy,
            R.drawable.weather_ic_list_storm, R.drawable.weather_ic_list_rain,
    };
}
