package com.samsung.android.weather.network.v2.request.wcn.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wcn.WCNRecommendGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * WCN: recommended cities (v1 WCNRecommend).
 */
public interface WcnRecommendRetrofitService {
    @GET("api/recommand.cgi")
    Observable<WCNRecommendGSon> getRecommendedCitiesRx();
}
