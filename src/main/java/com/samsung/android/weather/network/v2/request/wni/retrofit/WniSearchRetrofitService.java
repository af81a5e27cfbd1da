package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wni.WNISearchGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WNI: city and theme search (v1 WNISearch).
 */
public interface WniSearchRetrofitService {
    @GET("api/searchcityntheme.cgi")
    Observable<WNISearchGSon> searchCityAndThemeRx(@Query("query") String query);
}
