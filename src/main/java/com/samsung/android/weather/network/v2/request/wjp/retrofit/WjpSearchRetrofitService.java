package com.samsung.android.weather.network.v2.request.wjp.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wjp.WJPSearchGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WJP: city search (v1 WJPSearch).
 */
public interface WjpSearchRetrofitService {
    @GET("api/partialSearch.fcgi")
    Observable<List<WJPSearchGSon>> searchRx(@Query("q") String query, @Query("language") String language);
}
