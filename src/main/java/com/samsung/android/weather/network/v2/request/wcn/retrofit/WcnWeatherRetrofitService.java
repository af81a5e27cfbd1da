package com.samsung.android.weather.network.v2.request.wcn.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wcn.WCNCommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WCN: weather by location code or position (v1 WCNLocalWeather, WCNGeoPosition).
 */
public interface WcnWeatherRetrofitService {
    @GET("api/weather.cgi")
    Observable<List<WCNCommonLocalGSon>> getWeatherRx(@Query("loc") String location);

    @GET("api/weather.cgi")
    Observable<List<WCNCommonLocalGSon>> getWeatherRx(@Query("lat") String latitude, @Query("lon") String longitude);
}
