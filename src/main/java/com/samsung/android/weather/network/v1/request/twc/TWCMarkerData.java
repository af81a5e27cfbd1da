/*
 * Builds and parses a marker-data request against the aggregated common endpoint, for either one
 * place id or several, and turns the reply into BriefInfo objects. The constructor fixes single or
 * multi mode. That mode decides the query parameter name, whether the reply is read as an array or
 * a single object, and the shape of the result. After parsing, getNextRequest may return a
 * TWCGeoMarkerData request built from the parsed coordinates, so it must be called only after
 * parseGSon has set the result.
 */
package com.samsung.android.weather.network.v1.request.twc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.TWCParser;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCMarkerDataGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TWCMarkerData extends AbsTWCRequestHelper<BriefInfo> {

    private final String mLocation;
    private final String mLanguage;
    private final boolean mIsMultiRequest;

    public TWCMarkerData(Context context, String location, String language) {
        super(context);
        mLocation = location;
        mLanguage = language;
        mIsMultiRequest = false;
    }

    /**
     * Joins the ids with semicolons in list order, so [a, b, c] becomes "a;b;c"; an empty list
     * leaves the location null.
     */
    public TWCMarkerData(Context context, List<String> locations, String language) {
        super(context);
        String location = null;
        for (String l : locations) {
            if (location == null) {
                location = l;
            } else {
                location += ";" + l;
            }
        }
        mLocation = location;
        mLanguage = language;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost("api.weather.com");

        builder.appendMethod("v2").appendMethod("aggcommon");
        builder.appendMethod("v3-location-point")
                .appendSubMethod("v3-wx-observations-current")
                .appendSubMethod("v2fcstdaily7s")
                .appendSubMethod("v3-links");

        // The multi form sends the joined string under the plural parameter name, and the single
        // form sends one id.
        if (mIsMultiRequest) {
            builder.appendParam("placeids", mLocation);
        } else {
            builder.appendParam("placeid", mLocation);
        }
        builder.appendParam("units", "m");
        builder.appendParam("language", mLanguage);
        builder.appendParam("format", "json");
        builder.appendParam("par", "samsung_widget");
        builder.appendParam("apiKey", "YOUR_TWC_API_KEY");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        setStatusCode(statusCode);
        setHeader(header);
        // In multi mode the reply is read as a JSON array; when the parser reports failure, the
        // result is cleared to null rather than left as a partly filled list.
        if (mIsMultiRequest) {
            ArrayList<BriefInfo> result = new ArrayList<>();
            ArrayList<TWCMarkerDataGSon> markerDataGSons = new JsonParser<ArrayList<TWCMarkerDataGSon>>() {
            }.fromJson(response);
            if (TWCParser.getMarkerData(getAppContext(), result, markerDataGSons)) {
                setResult(result);
            } else {
                setResult(null);
            }
        } else {
            TWCMarkerDataGSon markerDataGSon = new JsonParser<TWCMarkerDataGSon>() {
            }.fromJson(response);
            BriefInfo result = new BriefInfo();
            if (TWCParser.getMarkerData(getAppContext(), result, markerDataGSon)) {
                setResult(result);
            } else {
                setResult(null);
            }
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest) {
            List<Pair<String, String>> latLons = new ArrayList<>();
            boolean valid = true;
            List<BriefInfo> infos = (List<BriefInfo>) getResult();
            // A coordinate-based request is chained only when every parsed entry's name is a
            // non-empty string of digits. The empty check matters because TextUtils.isDigitsOnly
            // returns true for an empty string. One entry named something like "Seoul" makes the
            // whole batch fall through to null.
            for (BriefInfo info : infos) {
                if (!TextUtils.isEmpty(info.getName()) && TextUtils.isDigitsOnly(info.getName())) {
                    // Each pair holds latitude first, then longitude, in the same order as the
                    // parsed entries.
                    latLons.add(new Pair<>(info.getLatitude(), info.getLongitude()));
                } else {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                return new TWCGeoMarkerData(getAppContext(), latLons, mLanguage);
            }
        } else {
            BriefInfo info = getResult();
            if (!TextUtils.isEmpty(info.getName()) && TextUtils.isDigitsOnly(info.getName())) {
                return new TWCGeoMarkerData(getAppContext(), info.getLatitude(), info.getLongitude(), mLanguage);
            }
        }
        return null;
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
