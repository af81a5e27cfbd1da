package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wni.WNIRecommendGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * WNI: recommended cities (v1 WNIRecommend).
 */
public interface WniRecommendRetrofitService {
    @GET("api/recommand.cgi")
    Observable<WNIRecommendGSon> getRecommendedCitiesRx();
}
