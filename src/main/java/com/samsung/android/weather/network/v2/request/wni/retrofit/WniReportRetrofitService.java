package com.samsung.android.weather.network.v2.request.wni.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wni.WNIReportWrongCityGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WNI: wrong city report (v1 WNIReportWrongCity); the helper encodes the values.
 */
public interface WniReportRetrofitService {
    @GET("api/wrongcity.cgi")
    Observable<WNIReportWrongCityGSon> reportWrongCityRx(@Query("lat") String latitude,
                                                         @Query("lon") String longitude,
                                                         @Query(value = "asis", encoded = true) String asis,
                                                         @Query(value = "tobe", encoded = true) String tobe,
                                                         @Query(value = "cityid", encoded = true) String cityId,
                                                         @Query(value = "etc", encoded = true) String etc);
}
