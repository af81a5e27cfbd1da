package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIBroadcastGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

/**
 * WNI: weather broadcasts (v1 WNIVideo).
 */
public interface WniVideoRetrofitService {
    @GET("api/video.cgi")
    Observable<List<WNIBroadcastGSon>> getVideoRx();
}
