package com.samsung.android.weather.network.v2.request.hua.retrofit;

import com.samsung.android.weather.network.v2.response.gson.hua.Hua10DaysGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaAirQualityGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaCurrentConditionsGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaHourlyForecastGSon;
import com.samsung.android.weather.network.v2.response.gson.hua.HuaLifeIndexGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * HUA: locations, conditions, forecasts, indices and air quality (the location answers are those of the ACCU API).
 */
public interface HuaWeatherRetrofitService {
    @GET("locations/v1/{key}")
    Observable<HuaCommonLocalGSon> getLocation(@Path("key") String key, @Query("language") String language);

    @GET("locations/v1/cities/geoposition/search.json")
    Observable<HuaCommonLocalGSon> getGeoPosition(@Query("q") String latLon, @Query("language") String language);

    @GET("locations/v1/cities/search")
    Observable<List<HuaCommonLocalGSon>> searchCities(@Query("q") String query, @Query("language") String language);

    @GET("currentconditions/v1/{key}?details=true")
    Observable<List<HuaCurrentConditionsGSon>> getWeatherCurrentCondition(@Path("key") String key,
                                                                          @Query("language") String language);

    @GET("currentconditions/v1/topcities/{count}")
    Observable<List<HuaCommonLocalGSon>> getBriefDataRx(@Path("count") int count, @Query("language") String language);

    @GET("forecasts/v1/daily/10day/{key}?details=true&metric=true")
    Observable<Hua10DaysGSon> getDailyForecast(@Path("key") String key, @Query("language") String language);

    @GET("forecasts/v1/hourly/24hour/{key}?details=true&metric=true")
    Observable<List<HuaHourlyForecastGSon>> getHourlyForecast(@Path("key") String key,
                                                              @Query("language") String language);

    @GET("indices/v1/daily/1day/{key}")
    Observable<List<HuaLifeIndexGSon>> getIndices(@Path("key") String key, @Query("language") String language);

    @GET("airquality/v1/observations/{key}")
    Observable<HuaAirQualityGSon> getAirQuality(@Path("key") String key, @Query("language") String language);
}
