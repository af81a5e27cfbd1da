package com.samsung.android.weather.network.v2;

import android.content.Context;

import com.samsung.android.weather.common.base.info.AirQualityInfo;
import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.common.base.info.RecommendInfo;
import com.samsung.android.weather.common.base.info.ReportWrongCityInfo;
import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.info.ThemeInfo;
import com.samsung.android.weather.common.base.info.WeatherInfo;

import io.reactivex.Observable;

import java.util.List;

/**
 * The requests of one weather provider (one helper a CP, picked by RequestHelperFactory); each
 * answer is parsed into the common info classes. A provider without a request returns null or
 * throws UnsupportedOperationException.
 */
public interface IRequestHelper {
    Observable<WeatherInfo> getLocalWeather(Context context, String latitude, String longitude, String language);

    Observable<WeatherInfo> getLocalWeather(String locationKey, String language);

    Observable<List<WeatherInfo>> getLocalWeather(List<String> locationKeyList, String language);

    Observable<List<SearchInfo>> getSearch(String query, String language);

    Observable<List<SearchInfo>> getAutoComplete(String query, String language);

    Observable<List<AirQualityInfo>> getAirQuality();

    Observable<List<BriefInfo>> getTopCities(List<String> locationKeyList, String language, int toBeAdded);

    Observable<List<BriefInfo>> getBriefWeather(List<String> locationKeyList, String language);

    Observable<BriefInfo> getBriefWeather(Context context, String latitude, String longitude, String language);

    Observable<List<BriefInfo>> getThemeMapData();

    Observable<List<ThemeInfo>> getThemeList(String first, String second, String third, String language);

    Observable<List<BroadCastInfo>> getVideo();

    Observable<ReportWrongCityInfo> reportWrongCity(String first, String second, String third, String fourth, String fifth, String sixth);

    Observable<List<RecommendInfo>> getRecommendedCities();
}
