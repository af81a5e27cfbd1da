package com.samsung.android.weather.network.v2.request.twc.retrofit;

import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCLocationGSon;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * TWC: location search (v1 TWCSearch, TWCAutoComplete).
 */
public interface TwcSearchRetrofitService {
    @GET("v3/location/searchflat?locationType=city")
    Observable<SearchResult> searchRx(@Query("query") String query, @Query("language") String language);

    @GET("v3/location/searchflat?locationType=locale")
    Observable<SearchResult> autoCompleteRx(@Query("query") String query, @Query("language") String language);

    class SearchResult {
        @SerializedName("location")
        List<TWCLocationGSon> TWCLocationGSon;

        public List<TWCLocationGSon> getTWCLocationGSon() {
            return TWCLocationGSon;
        }
    }
}
