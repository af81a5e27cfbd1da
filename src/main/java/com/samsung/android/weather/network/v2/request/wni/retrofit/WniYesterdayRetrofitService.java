package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WNI: yesterday's weather by location code.
 */
public interface WniYesterdayRetrofitService {
    @GET("api/yesterday.cgi")
    Observable<List<WNICommonLocalGSon>> getYesterdayRx(@Query("loc") String location);
}
