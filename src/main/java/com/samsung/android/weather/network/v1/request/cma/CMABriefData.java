/*
 * Requests current observations for one area or several and turns them into BriefInfo entries,
 * then hands them to a forecast step. In single-area mode the first parsed entry becomes the
 * result; in multi-area mode the whole list does. getNextRequest passes that result and the same
 * area string to CMAMapForecast.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMACommonLocalGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMABriefData extends AbsCMARequestHelper<List<BriefInfo>> {

    private String mLocation;

    private final boolean mIsMultiRequest;

    public CMABriefData(Context appContext, String location) {
        super(appContext);
        mLocation = location;
        mIsMultiRequest = false;
    }

    /**
     * Joins the ids in list order with %7C, so ["a","b","c"] gives "a%7Cb%7Cc". An empty list
     * leaves mLocation null.
     */
    public CMABriefData(Context appContext, List<String> locationList) {
        super(appContext);
        for (String location : locationList) {
            if (mLocation == null) {
                mLocation = location;
            } else {
                mLocation += "%7C" + location;
            }
        }
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(CMABriefData.HOST);
        builder.appendMethod("data/");
        // The area string goes in as stored; for several areas it already contains the %7C
        // separators.
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "observe");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String contents) {
        List<CMACommonLocalGSon> dataList = new JsonParser<ArrayList<CMACommonLocalGSon>>() {}.fromJson(contents);

        // A new list per response; CMAParser.getBriefData fills it from the decoded data.
        List<BriefInfo> briefList = new ArrayList<>();
        CMAParser.getBriefData(briefList, dataList);
        setStatusCode(statusCode);
        setHeader(headers);
        // If single mode parses no entries, the result stays unset and getResult keeps returning
        // null.
        if (mIsMultiRequest) {
            setResult(briefList);
        } else if (!briefList.isEmpty()) {
            setResult(briefList.get(0));
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest) {
            // Reuses the same area string so the forecast step asks for the same areas in the same
            // order.
            return new CMAMapForecast(getAppContext(), getResult(), mLocation);
        }
        return new CMAMapForecast(getAppContext(), (BriefInfo) getResult(), mLocation);
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
