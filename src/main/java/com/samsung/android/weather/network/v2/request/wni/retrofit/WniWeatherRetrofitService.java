package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WNI: weather by location code or position (v1 WNILocalWeather, WNIGeoPosition).
 */
public interface WniWeatherRetrofitService {
    @GET("api/weather.cgi")
    Observable<List<WNICommonLocalGSon>> getWeatherRx(@Query("loc") String location);

    @GET("api/weather.cgi")
    Observable<List<WNICommonLocalGSon>> getWeatherRx(@Query("lat") String latitude, @Query("lon") String longitude);
}
