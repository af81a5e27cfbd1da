package com.samsung.android.weather.network.v2.request.wcn.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wcn.WCNSearchGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WCN: city search (v1 WCNSearch).
 */
public interface WcnSearchRetrofitService {
    @GET("api/searchcity.cgi")
    Observable<WCNSearchGSon> searchCityRx(@Query("query") String query);
}
