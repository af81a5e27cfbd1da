package com.samsung.android.weather.network.v2.request.wcn.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wcn.WCNCommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WCN: yesterday's weather by location code or position (v1 WCNYesterdayWeather).
 */
public interface WcnYesterdayRetrofitService {
    @GET("api/yesterday.cgi")
    Observable<List<WCNCommonLocalGSon>> getYesterdayRx(@Query("loc") String location,
                                                        @Query("lat") String latitude,
                                                        @Query("lon") String longitude);
}
