/*
 * Requests top-cities brief data for a map zoom level and converts it into BriefInfo items. The
 * zoom level picks one of three endpoints in getUrl and the matching sub-object of
 * TWCTopCitiesGSon in parseGSon. The two branch ladders must stay in step.
 */
package com.samsung.android.weather.network.v1.request.twc;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.TWCParser;
import com.samsung.android.weather.network.v1.response.gson.twc.TWCTopCitiesGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TWCBriefData extends AbsTWCRequestHelper<List<BriefInfo>> {

    private final String mLanguage;
    /**
     * Set only in the constructor; it selects both the endpoint and the parsed sub-object.
     */
    private int mZoomLevel;

    public TWCBriefData(Context context, String language, int zoomLevel) {
        super(context);
        mLanguage = language;
        mZoomLevel = zoomLevel;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost(HOST);
        builder.appendMethod(API_VERSION).appendMethod("aggcommon");
        // Only 50 and 100 have their own endpoints; any other value, such as 75 or 0, falls
        // through to the 150 endpoint.
        if (mZoomLevel == 50) {
            builder.appendMethod("v2-topcities-50");
        } else if (mZoomLevel == 100) {
            builder.appendMethod("v2-topcities-100");
        } else {
            builder.appendMethod("v2-topcities-150");
        }
        builder.appendParam("units", API_UNITS);
        builder.appendParam("language", mLanguage);
        builder.appendParam("format", API_FORMAT);
        builder.appendParam("par", API_PARTNER);
        builder.appendParam("apiKey", API_KEY);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String response) {
        JsonParser<TWCTopCitiesGSon> parser = new JsonParser<TWCTopCitiesGSon>() {};
        TWCTopCitiesGSon topCityGSon = parser.fromJson(response);
        ArrayList<BriefInfo> briefInfoList = new ArrayList<BriefInfo>();

        // Mirrors the URL branches: a zoom of 75 was fetched from the 150 endpoint, so it is read
        // from the 150 sub-object.
        if (mZoomLevel == 50) {
            TWCParser.getBriefData(briefInfoList, topCityGSon.getTWCTopCities50GSon().getTWCTopCitiesResponseGSon());
        } else if (mZoomLevel == 100) {
            TWCParser.getBriefData(briefInfoList, topCityGSon.getTWCTopCities100GSon().getTWCTopCitiesResponseGSon());
        } else {
            TWCParser.getBriefData(briefInfoList, topCityGSon.getTWCTopCities150GSon().getTWCTopCitiesResponseGSon());
        }

        // Status and headers are stored only after parsing succeeds without throwing.
        setStatusCode(statusCode);
        setHeader(headers);
        setResult(briefInfoList);
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
