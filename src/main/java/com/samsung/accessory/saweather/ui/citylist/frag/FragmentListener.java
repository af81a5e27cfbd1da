package com.samsung.accessory.saweather.ui.citylist.frag;

import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;

import java.util.List;

/**
 * What a city list fragment asks of its host: the cities' settings and data, and the user's
 * choices (select, reorder, delete, current location, refresh, delete mode).
 */
public interface FragmentListener {
    void onSelectCity(WeatherInfo info);

    void onChangeOrder(List<WeatherInfo> order);

    void onFindCurrentLocation();

    void onDeleteCities(List<WeatherInfo> list);

    void onRefresh();

    SettingInfo getSettingInfo();

    WeatherInfo getCity(String cityId);

    void setDeleteMode(boolean isDeleteMode);
}
