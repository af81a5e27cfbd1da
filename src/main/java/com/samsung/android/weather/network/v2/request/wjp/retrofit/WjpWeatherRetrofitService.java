package com.samsung.android.weather.network.v2.request.wjp.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WJP: weather by location code or position (v1 WJPLocalWeather, WJPGeoPosition).
 */
public interface WjpWeatherRetrofitService {
    @GET("api/searchll.fcgi")
    Observable<List<WJPCommonLocalGSon>> getWeatherRx(@Query("lat") String latitude,
                                                      @Query("lon") String longitude,
                                                      @Query("lang") String language);

    @GET("api/wxfcst.fcgi")
    Observable<List<WJPCommonLocalGSon>> getWeatherRx(@Query("loc") String location, @Query("lang") String language);
}
