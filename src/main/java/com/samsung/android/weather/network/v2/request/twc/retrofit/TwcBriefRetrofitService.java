package com.samsung.android.weather.network.v2.request.twc.retrofit;

import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCTopCitiesResponseGSon;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * TWC: the top cities' briefs by zoom level (v1 TWCBriefData).
 */
public interface TwcBriefRetrofitService {
    @GET("v2/aggcommon/v2-topcities-50")
    Observable<TopCities> getTopcities50Rx(@Query("language") String language);

    @GET("v2/aggcommon/v2-topcities-100")
    Observable<TopCities> getTopcities100Rx(@Query("language") String language);

    @GET("v2/aggcommon/v2-topcities-150")
    Observable<TopCities> getTopcities150Rx(@Query("language") String language);

    class TopCities {
        @SerializedName("v2-topcities-50")
        TopCityList TWCTopCities50GSon;
        @SerializedName("v2-topcities-100")
        TopCityList TWCTopCities100GSon;
        @SerializedName("v2-topcities-150")
        TopCityList TWCTopCities150GSon;

        public TopCityList getTWCTopCities50GSon() {
            return TWCTopCities50GSon;
        }

        public TopCityList getTWCTopCities100GSon() {
            return TWCTopCities100GSon;
        }

        public TopCityList getTWCTopCities150GSon() {
            return TWCTopCities150GSon;
        }
    }

    class TopCityList {
        List<TWCTopCitiesResponseGSon> TWCTopCitiesResponseGSon;

        public List<TWCTopCitiesResponseGSon> getTWCTopCitiesResponseGSon() {
            return TWCTopCitiesResponseGSon;
        }
    }
}
