package com.samsung.android.weather.network.v2.request.twc.retrofit;

import com.samsung.android.weather.network.v2.response.gson.twc.TWCCommonLocalGSon;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCMarkerDataGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * TWC: weather and marker data by place id or position (the aggregate paths of v1 TWCLocalWeather, TWCMarkerData).
 */
public interface TwcWeatherRetrofitService {
    @GET("v2/aggcommon/v3-location-point;v3-wx-observations-current;v2fcstdaily7s;v2fcsthourly24;{lifeIndices}")
    Observable<TWCCommonLocalGSon> getGeoLocalWeatherRx(@Path(value = "lifeIndices", encoded = true) String lifeIndices,
                                                        @Query("geocode") String latLon,
                                                        @Query("language") String language);

    @GET("v2/aggcommon/v3-location-point;v3-wx-observations-current;v2fcstdaily7s;v2fcsthourly24;{lifeIndices}")
    Observable<TWCCommonLocalGSon> getLocalWeatherRx(@Path(value = "lifeIndices", encoded = true) String lifeIndices,
                                                     @Query("placeid") String placeId,
                                                     @Query("language") String language);

    @GET("v2/aggcommon/v3-location-point;v3-wx-observations-current;v2fcstdaily7s;v2fcsthourly24;{lifeIndices}")
    Observable<List<TWCCommonLocalGSon>> getLocalWeatherMultiRx(@Path(value = "lifeIndices", encoded = true) String lifeIndices,
                                                                @Query("placeids") String placeIds,
                                                                @Query("language") String language);

    @GET("v2/aggcommon/v3-location-point;v3-wx-observations-current;v2fcstdaily7s;v3-links")
    Observable<List<TWCMarkerDataGSon>> getMarkerDataMultiRx(@Query("placeids") String placeIds,
                                                             @Query("language") String language);

    @GET("v2/aggcommon/v3-location-point;v3-wx-observations-current;v2fcstdaily7s;v3-links")
    Observable<TWCMarkerDataGSon> getGeoMarkerDataRx(@Query("geocode") String latLon,
                                                     @Query("language") String language);
}
