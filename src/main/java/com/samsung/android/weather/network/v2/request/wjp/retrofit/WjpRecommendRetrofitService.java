package com.samsung.android.weather.network.v2.request.wjp.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wjp.WJPRecommendGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * WJP: recommended cities (v1 WJPRecommend).
 */
public interface WjpRecommendRetrofitService {
    @GET("api/recommand.cgi")
    Observable<WJPRecommendGSon> getRecommendedCitiesRx();
}
