package com.samsung.android.weather.domain.source.local;

import com.samsung.android.weather.domain.entity.Weather;

import java.util.List;

/**
 * The weather of the saved locations, kept on the device.
 */
public interface WXForecastLocalDataSource {
    /** All saved locations' weather, in list order. */
    List<Weather> getWeathers();

    /** The weather saved under the key, or null. */
    Weather getWeather(String key);

    int getCount();

    /** Saves each weather, replacing what was saved under its key; gives the number saved. */
    int insertInfo(List<Weather> weathers);

    /** Sets the list order of each weather's location to its priority. */
    int updateOrder(List<Weather> weathers);

    int delete(String key);

    int deleteAll();
}
