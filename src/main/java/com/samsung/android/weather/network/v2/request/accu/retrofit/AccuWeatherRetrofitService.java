package com.samsung.android.weather.network.v2.request.accu.retrofit;

import com.samsung.android.weather.network.v2.response.gson.accu.AccuCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuHourlyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuLocalWeatherGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * ACCU weather requests (the paths of v1's AccuLocalWeather, AccuHourlyForecast and AccuBriefData).
 */
public interface AccuWeatherRetrofitService {
    @GET("localweather/v1/{location}?details=true&getPhotos=true&metric=true")
    Observable<AccuLocalWeatherGSon> getLocalWeatherRx(@Path("location") String location,
                                                       @Query("language") String language);

    @GET("forecasts/v1/hourly/24hour/{location}?details=true&metric=true")
    Observable<List<AccuHourlyForecastGSon>> getHourlyRx(@Path("location") String location,
                                                         @Query("language") String language);

    @GET("currentconditions/v1/topcities/{count}")
    Observable<List<AccuCommonLocalGSon>> getBriefDataRx(@Path("count") int count, @Query("language") String language);
}
