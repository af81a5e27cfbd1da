package com.samsung.android.weather.persistence.source.remote.entities.gson.twc;

/**
 * TWC's insight of a place; the coronavirus insight's page and its sources' page.
 */
public class TWCInsightContentGSon {
    public Covid19 covid19;

    public static class Covid19 {
        public String url;
        public String sourceUrl;
    }
}
