package com.samsung.android.weather.network.v1.response.gson.twc;

import com.samsung.android.weather.network.v2.response.gson.twc.sub.TWCTopCitiesResponseGSon;

import java.util.List;

/**
 * TWC's top cities answer, under the list asked for (50, 100 or 150 cities).
 */
public class TWCTopCitiesGSon {
    TopCities TWCTopCities50GSon;
    TopCities TWCTopCities100GSon;
    TopCities TWCTopCities150GSon;

    public TopCities getTWCTopCities50GSon() {
        return TWCTopCities50GSon;
    }

    public TopCities getTWCTopCities100GSon() {
        return TWCTopCities100GSon;
    }

    public TopCities getTWCTopCities150GSon() {
        return TWCTopCities150GSon;
    }

    public static class TopCities {
        List<TWCTopCitiesResponseGSon> TWCTopCitiesResponseGSon;

        public List<TWCTopCitiesResponseGSon> getTWCTopCitiesResponseGSon() {
            return TWCTopCitiesResponseGSon;
        }
    }
}
