/*
 * Requests current conditions for the service's top-cities list at a given zoom level and converts
 * the JSON array into a list of BriefInfo. The zoom level becomes the final path segment, and each
 * parse starts a new list that AccuParser.getBriefData fills.
 */
package com.samsung.android.weather.network.v1.request.accu;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.AccuParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v2.response.gson.accu.AccuCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provides current conditions for a specific top city list
 */
public class AccuBriefData extends AbsAccuRequestHelper<List<BriefInfo>> {

    /**
     * Concatenated into the path as text, so a zoom level of 3 ends the path with topcities/3.
     */
    private int mZoomLevel;
    private final String mLanguage;

    public AccuBriefData(Context appContext, String language, int zoomLevel) {
        super(appContext);

        // Unlike the search helpers, this helper does not percent-encode the language.
        this.mLanguage = language;
        this.mZoomLevel = zoomLevel;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("currentconditions")
                .appendMethod(API_VERSION) // method version
                .appendMethod("topcities") // method name
                .appendMethod(mZoomLevel + "");

        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {
        ArrayList<AccuCommonLocalGSon> list = new JsonParser<ArrayList<AccuCommonLocalGSon>>() {}.fromJson(jsonString);
        ArrayList<BriefInfo> results = new ArrayList<>();
        AccuParser.getBriefData(results, list);

        setStatusCode(statusCode);
        setHeader(header);

        // Each parse stores a new list, so a list returned earlier is not updated by a later
        // parse.
        setResult(results);
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
