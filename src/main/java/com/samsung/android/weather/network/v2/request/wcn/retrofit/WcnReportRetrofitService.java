package com.samsung.android.weather.network.v2.request.wcn.retrofit;

import com.samsung.android.weather.network.v2.response.gson.wcn.WCNReportWrongCityGSon;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * WCN: wrong city report (v1 WCNReportWrongCity); the helper encodes the position, city and region.
 */
public interface WcnReportRetrofitService {
    @GET("api/wrongcity.cgi")
    Observable<WCNReportWrongCityGSon> reportWrongCityRx(@Query("partner") String partnerCode,
                                                         @Query("country") String countryISOCode,
                                                         @Query(value = "lat", encoded = true) String latitude,
                                                         @Query(value = "lon", encoded = true) String longitude,
                                                         @Query(value = "cityid", encoded = true) String cityId,
                                                         @Query(value = "etc", encoded = true) String regionName);
}
