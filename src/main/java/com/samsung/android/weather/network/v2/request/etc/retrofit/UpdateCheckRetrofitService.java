package com.samsung.android.weather.network.v2.request.etc.retrofit;

import com.samsung.android.weather.network.v2.response.xml.WeatherVersion;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app store's update check (the path and parameters of v1's UpdateCheck, plus the caller).
 */
public interface UpdateCheckRetrofitService {
    @GET("stub/stubUpdateCheck.as")
    Observable<WeatherVersion> getVersionRx(@Query("appId") String appId,
                                            @Query("callerId") String callerId,
                                            @Query("versionCode") String versionCode,
                                            @Query("deviceId") String deviceId,
                                            @Query("mcc") String mcc,
                                            @Query("mnc") String mnc,
                                            @Query("csc") String csc,
                                            @Query("sdkVer") String sdkVer,
                                            @Query("pd") String pd);
}
