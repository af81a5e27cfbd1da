/*
 * Fetches marker data for one or several coordinate pairs and converts it into BriefInfo. The
 * request covers observation, daily forecast and links. The constructor chooses single or multi
 * mode. The mode decides between "geocode" and "geocodes" in getUrl, and between one object and an
 * array in parseGSon.
 */
package com.samsung.android.weather.network.v1.request.twc;

import android.content.Context;
import android.util.Pair;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.TWCParser;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCMarkerDataGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TWCGeoMarkerData extends AbsTWCRequestHelper<BriefInfo> {

    private final boolean mIsMultiRequest;
    private final String mLocation;
    private final String mLanguage;

    public TWCGeoMarkerData(Context context, String lat, String lon, String language) {
        super(context);
        // Single geocode such as "37.5,127.0", without encoding.
        mLocation = lat + "," + lon;
        mLanguage = language;
        mIsMultiRequest = false;
    }

    public TWCGeoMarkerData(Context context, List<Pair<String, String>> locationList, String language) {
        super(context);
        String locations = null;
        // Same "%3B" joining as TWCGeoLocalWeather; an empty list leaves mLocation null.
        for (Pair<String, String> locationItem : locationList) {
            if (locations == null) {
                locations = locationItem.first + "," + locationItem.second;
            } else {
                locations = locations + "%3B" + locationItem.first + "," + locationItem.second;
            }
        }
        mLocation = locations;
        mLanguage = language;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost(HOST);
        builder.appendMethod(API_VERSION).appendMethod("aggcommon");
        // Unlike the local weather helpers, no hourly sub-path is requested.
        builder.appendMethod(PATH_SUB_LOCATION).appendSubMethod(PATH_SUB_OBSERVATION)
                .appendSubMethod(PATH_SUB_DAILY).appendSubMethod(PATH_SUB_LINKS);
        if (mIsMultiRequest) {
            builder.appendParam("geocodes", mLocation);
        } else {
            builder.appendParam("geocode", mLocation);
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
        // Stored before parsing, so a failed parse still leaves status and headers available.
        setStatusCode(statusCode);
        setHeader(headers);
        if (mIsMultiRequest) {
            ArrayList<BriefInfo> briefInfoList = new ArrayList<BriefInfo>();
            // In multi mode the result is an ArrayList of BriefInfo while T is BriefInfo, so
            // callers must cast by mode.
            ArrayList<TWCMarkerDataGSon> markerDataGSonList = new JsonParser<ArrayList<TWCMarkerDataGSon>>() {}.fromJson(response);
            if (TWCParser.getMarkerData(getAppContext(), briefInfoList, markerDataGSonList)) {
                setResult(briefInfoList);
            } else {
                setResult(null);
            }
        } else {
            TWCMarkerDataGSon markerDataGSon = new JsonParser<TWCMarkerDataGSon>() {}.fromJson(response);
            BriefInfo briefInfo = new BriefInfo();
            // When TWCParser rejects the single reply, the result is null instead of an empty
            // BriefInfo.
            if (TWCParser.getMarkerData(getAppContext(), briefInfo, markerDataGSon)) {
                setResult(briefInfo);
            } else {
                setResult(null);
            }
        }
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
