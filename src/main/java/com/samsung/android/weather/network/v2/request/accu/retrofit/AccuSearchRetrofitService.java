package com.samsung.android.weather.network.v2.request.accu.retrofit;

import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * ACCU location requests (the paths of v1's AccuSearch, AccuAutoComplete and AccuGeoPosition).
 */
public interface AccuSearchRetrofitService {
    @GET("locations/v1/search")
    Observable<List<AccuLocationGSon>> searchRx(@Query("q") String query, @Query("language") String language);

    @GET("locations/v1/cities/autocomplete.json")
    Observable<List<AccuLocationGSon>> getAutoCompleteRx(@Query("q") String query, @Query("language") String language);

    @GET("locations/v1/cities/geoposition/search.json")
    Observable<AccuLocationGSon> getGeoPositionRx(@Query("q") String latLon, @Query("language") String language);
}
