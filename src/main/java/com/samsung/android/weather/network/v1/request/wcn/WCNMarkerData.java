/*
 * Requests forecast data for one location code or a batch and condenses it into BriefInfo marker
 * entries. It returns one entry or the whole list, depending on the constructor used. T is reached
 * only through unchecked casts, so callers must choose it to match the mode. This helper ends its
 * chain, since getNextRequest keeps the base default of null.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WCNParser;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNCommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WCNMarkerData<T> extends AbsWCNRequestHelper<T> {

    private String mLocation;
    private final boolean mIsMultiRequest;

    public WCNMarkerData(Context context, String location) {
        super(context);
        mLocation = location;
        mIsMultiRequest = false;
    }

    public WCNMarkerData(Context context, List<String> locations) {
        super(context);
        for (String location : locations) {
            if (mLocation == null) {
                mLocation = location;
            } else {
                // Codes are joined with an encoded comma in list order; an empty list leaves the
                // location null.
                mLocation += "%2C" + location;
            }
        }
        mIsMultiRequest = true;
    }

    @Override
    protected String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_FORECAST);
        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        List<BriefInfo> result = new ArrayList<>();
        List<WCNCommonLocalGSon> commonLocalGSons = new ArrayList<>();
        // An array reply and a single-object reply are both collected into one list before
        // parsing.
        if (response.startsWith("[")) {
            commonLocalGSons.addAll(new JsonParser<ArrayList<WCNCommonLocalGSon>>() {
            }.fromJson(response));
        } else {
            commonLocalGSons.add(new JsonParser<WCNCommonLocalGSon>() {
            }.fromJson(response));
        }

        WCNParser.getMarkerData(result, commonLocalGSons);
        setStatusCode(statusCode);
        setHeader(header);

        if (mIsMultiRequest) {
            setResult((T) result);
        } else {
            // Single mode keeps only the first entry and stores nothing when the parser produced
            // none.
            if (!result.isEmpty()) {
                setResult((T) result.get(0));
            }
        }
    }

    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
