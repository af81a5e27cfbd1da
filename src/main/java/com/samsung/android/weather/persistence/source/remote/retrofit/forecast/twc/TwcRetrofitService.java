package com.samsung.android.weather.persistence.source.remote.retrofit.forecast.twc;

import com.google.gson.JsonObject;
import com.samsung.android.weather.network.v2.request.twc.retrofit.TwcSearchRetrofitService;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCAQIGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCCommonLocalGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.TWCInsightContentGSon;
import com.samsung.android.weather.persistence.source.remote.entities.gson.twc.sub.TWCLinksWrapperGSon;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The requests of The Weather Channel's server (TWC). The aggregate requests (v2/aggcommon) name
 * their parts in the path, and the answer is keyed by those parts.
 */
public interface TwcRetrofitService {
    @GET("v2/aggcommon/v3-location-point;v3-wx-observations-current;v2fcstdaily7s;v2fcsthourly24;{lifeIndices}")
    Single<TWCCommonLocalGSon> geoLocation(@Path(value = "lifeIndices", encoded = true) String lifeIndices,
                                           @Query("geocode") String latLon, @Query("language") String language);

    @GET("v2/aggcommon/v3-location-point;v3-wx-observations-current;v2fcstdaily7s;v2fcsthourly24;{lifeIndices}")
    Single<TWCCommonLocalGSon> getForecast(@Path(value = "lifeIndices", encoded = true) String lifeIndices,
                                           @Query("placeid") String placeId, @Query("language") String language);

    @GET("v3/location/searchflat?locationType=city")
    Single<TwcSearchRetrofitService.SearchResult> search(@Query("query") String query, @Query("language") String language);

    @GET("v3/location/searchflat?locationType=locale")
    Single<TwcSearchRetrofitService.SearchResult> autoComplete(@Query("query") String query, @Query("language") String language);

    @GET("v3/wx/globalAirQuality")
    Single<TWCAQIGSon> getAirQuality(@Query("placeid") String placeId, @Query("language") String language,
                                     @Query("scale") String scale);

    @GET("v2/aggcommon/v3-location-point;v3-links")
    Single<TWCCommonLocalGSon> getLocationPoint(@Query("placeid") String placeId, @Query("language") String language);

    @GET("v2/videos")
    Single<JsonObject> getVideoList(@Query("language") String language);

    @GET("v3/wx/insight/{insight}")
    Single<TWCInsightContentGSon> insightByPlaceId(@Path("insight") String insight, @Query("placeid") String placeId,
                                                   @Query("urlParams") String urlParams, @Query("language") String language);

    @GET("v2/aggcommon/v3-links")
    Single<TWCLinksWrapperGSon> links(@Query("placeid") String placeId, @Query("language") String language);
}
