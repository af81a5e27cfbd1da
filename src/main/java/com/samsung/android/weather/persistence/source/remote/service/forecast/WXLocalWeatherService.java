package com.samsung.android.weather.persistence.source.remote.service.forecast;

import com.samsung.android.weather.domain.entity.Weather;

import io.reactivex.Single;

import java.util.List;

/**
 * The forecast provider's weather: by position, by location id, and of several locations at once.
 */
public interface WXLocalWeatherService {
    Single<Weather> getLocalWeather(String latitude, String longitude, String language);

    Single<Weather> getLocalWeather(String id, String language);

    Single<List<Weather>> getLocalWeather(List<String> ids, String language);
}
