/*
 * Requests the "forecast" data type for one area or several and hands the decoded response to
 * CMAParser.getMapForecast, together with the BriefInfo objects from CMABriefData. The result is
 * that list or, in single mode, its first element. getNextRequest passes the result and the
 * unchanged area string to CMAMapTempInfo.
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

public class CMAMapForecast<T> extends AbsCMARequestHelper<T> {

    private final String mLocation;
    /**
     * addAll copies references only, so the parser receives the same BriefInfo instances the
     * previous step returned.
     */
    private final List<BriefInfo> mInfoList = new ArrayList();
    private final boolean mIsMultiRequest;

    public CMAMapForecast(Context appContext, BriefInfo briefInfo, String location) {
        super(appContext);
        // A null argument is still added, giving a one-element list that holds null.
        mInfoList.add(briefInfo);
        mLocation = location;
        mIsMultiRequest = false;
    }

    /**
     * locationList is an already joined area string, not a list.
     */
    public CMAMapForecast(Context appContext, List<BriefInfo> briefInfoList, String locationList) {
        super(appContext);
        mInfoList.addAll(briefInfoList);
        mLocation = locationList;
        mIsMultiRequest = true;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod("data/");
        builder.appendParam("areaid", mLocation);
        builder.appendParam("type", "forecast");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String contents) {
        List<CMACommonLocalGSon> dataList = new JsonParser<ArrayList<CMACommonLocalGSon>>() {}.fromJson(contents);

        CMAParser.getMapForecast(mInfoList, dataList);
        setStatusCode(statusCode);
        setHeader(headers);
        // The result is mInfoList itself, not a copy.
        if (mIsMultiRequest) {
            setResult(mInfoList);
        } else if (!mInfoList.isEmpty()) {
            setResult(mInfoList.get(0));
        }
    }

    @Override
    public IRequestHelper getNextRequest() {
        if (mIsMultiRequest) {
            // The raw List cast selects the list constructor, so the next step stays in multi
            // mode.
            return new CMAMapTempInfo(getAppContext(), (List) getResult(), mLocation);
        }
        // If no result was set, null is passed on as the BriefInfo.
        return new CMAMapTempInfo(getAppContext(), (BriefInfo) getResult(), mLocation);
    }

    @Override
    public String getTag() {
        return "LOCALWEATHER";
    }
}
