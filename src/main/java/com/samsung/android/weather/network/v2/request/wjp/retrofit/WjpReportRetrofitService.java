package com.samsung.android.weather.network.v2.request.wjp.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wjp.WJPReportWrongCityGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WJP: wrong city report (v1 WJPReportWrongCity); the helper encodes the position, language and region.
 */
public interface WjpReportRetrofitService {
    @GET("api/wrongcity.cgi")
    Observable<WJPReportWrongCityGSon> reportWrongCityRx(@Query("appid") String appId,
                                                         @Query("country") String countryISOCode,
                                                         @Query(value = "lat", encoded = true) String latitude,
                                                         @Query(value = "lon", encoded = true) String longitude,
                                                         @Query(value = "cityid", encoded = true) String cityId,
                                                         @Query(value = "etc", encoded = true) String regionName);
}
