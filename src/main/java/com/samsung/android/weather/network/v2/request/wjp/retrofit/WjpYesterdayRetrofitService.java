package com.samsung.android.weather.network.v2.request.wjp.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WJP: yesterday's weather by location code or position.
 */
public interface WjpYesterdayRetrofitService {
    @GET("api/yesterday.cgi")
    Observable<List<WJPCommonLocalGSon>> getYesterdayRx(@Query("loc") String location,
                                                        @Query("lat") String latitude,
                                                        @Query("lon") String longitude);
}
