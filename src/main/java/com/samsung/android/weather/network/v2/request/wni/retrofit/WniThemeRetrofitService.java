package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIThemeCategoriesGSon;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIThemeGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WNI: theme categories and places (v1 WNIThemeList).
 */
public interface WniThemeRetrofitService {
    @GET("api/themelist.cgi?categoryonly=1")
    Observable<WNIThemeCategoriesGSon> getThemeCategoriesRx();

    @GET("api/themelist.cgi")
    Observable<List<WNIThemeGSon>> getThemeListRx(@Query("category") String category);

    @GET("api/themelist.cgi")
    Observable<List<WNIThemeGSon>> getThemeListRx(@Query("category") String category, @Query("region") String region);
}
