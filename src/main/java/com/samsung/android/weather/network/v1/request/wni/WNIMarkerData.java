/*
 * Requests WNI forecast data for location codes and reduces it to BriefInfo marker entries, either
 * one entry or a list depending on the constructor. The list constructor joins the codes into one
 * loc parameter and turns on multi mode. The string constructor, which WNIGeoMarkerData uses for
 * its follow-up request, asks for a single code. T must match the mode: BriefInfo for single,
 * List<BriefInfo> for multi.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.WNICommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIMarkerData<T> extends AbsWNIRequestHelper<T> {
    private String mLocation;
    private final boolean mIsMultiRequest;

    public WNIMarkerData(Context context, List<String> locations) {
        super(context);
        // Joins the locations with an encoded comma
        for (String loc : locations) {
            // For [A, B] the loop produces A%2CB. With no codes, mLocation stays null.
            if (mLocation == null) {
                mLocation = loc;
            } else {
                mLocation += "%2C" + loc;
            }
        }
        mIsMultiRequest = true;
    }

    public WNIMarkerData(Context context, String location) {
        super(context);
        mLocation = location;
        mIsMultiRequest = false;
    }


    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_FORECAST);

        builder.appendParam("loc", mLocation);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {

        List<WNICommonLocalGSon> localGSons = new JsonParser<List<WNICommonLocalGSon>>() {
        }.fromJson(response);

        List<BriefInfo> result = new ArrayList<>();
        // WNIParser fills the list passed in from the parsed entries.
        WNIParser.getMarkerData(result, localGSons);
        setStatusCode(statusCode);
        setHeader(header);

        // Multi mode keeps the whole list. Single mode keeps the first entry, and if the list is
        // empty it sets no result.
        if (mIsMultiRequest) {
            setResult(result);
        } else if (!result.isEmpty()) {
            setResult(result.get(0));
        }
    }


    @Override
    public String getTag() {
        return "TAG_MARKERINFO";
    }
}
