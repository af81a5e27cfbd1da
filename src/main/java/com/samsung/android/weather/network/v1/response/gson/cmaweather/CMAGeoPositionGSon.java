package com.samsung.android.weather.network.v1.response.gson.cmaweather;

/**
 * The CMA geo answer: the area id of a position.
 */
public class CMAGeoPositionGSon {
    private Geo geo;

    public Geo getGeo() { return geo; }

    public static class Geo {
        private String id;

        public String getId() { return id; }
    }
}
