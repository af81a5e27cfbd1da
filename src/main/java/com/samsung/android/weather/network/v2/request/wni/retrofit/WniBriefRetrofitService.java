package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIBriefGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * WNI: world and theme briefs (v1 WNIBriefData, WNIThemeMapData).
 */
public interface WniBriefRetrofitService {
    @GET("api/world_brief.cgi")
    Observable<WNIBriefGSon> getWorldBriefRx();

    @GET("api/theme_brief.cgi")
    Observable<WNIBriefGSon> getThemeBriefRx();
}
