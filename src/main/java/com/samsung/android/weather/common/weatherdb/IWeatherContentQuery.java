package com.samsung.android.weather.common.weatherdb;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.ScreenInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.SettingInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;

import java.util.List;

/**
 * The weather DB as DBRetriever uses it: WeatherContentQuery (the DB itself) or
 * WeatherContentQueryResolver (the daemon's provider), picked by WeatherContentQueryFactory.
 */
public interface IWeatherContentQuery {
    int insertInfo(WeatherInfo info);

    int updateInfo(WeatherInfo info);

    int updateInfo(List<WeatherInfo> list);

    int updateCitiesOrder(List<WeatherInfo> list);

    int deleteInfo(String key);

    int deleteInfo(List<WeatherInfo> list);

    int deleteInfo();

    WeatherInfo getInfo(String key);

    List<WeatherInfo> getInfo();

    String getLastSelectedLocation();

    void setLastSelectedLocation(String key);

    int getCount();

    boolean isFull();

    List<BriefInfo> getLocationList(String language);

    List<SearchInfo> getSearch(String key);

    boolean isExistingCity(String key);

    SettingInfo getSettingInfo();

    int setSettingInfo(SettingInfo settingInfo);

    List<ScreenInfo> getDetailScreenInfo();

    int updateDetailScreenInfo(List<ScreenInfo> list);

    void clearDB();

    int getDBVersion();
}
