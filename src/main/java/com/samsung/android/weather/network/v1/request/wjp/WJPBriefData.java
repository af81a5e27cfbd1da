/*
 * Requests the world brief list in JSON from weathernews.jp and converts the reply's region data
 * into a list of BriefInfo through WJPParser.getBriefData.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v1.response.gson.wjpweather.sub.WJPBriefGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPBriefData extends AbsWJPRequestHelper<List<BriefInfo>> {

    public WJPBriefData(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_WORLDBRIEF);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        WJPBriefGSon wjpBriefGSon = new JsonParser<WJPBriefGSon>() {
        }.fromJson(body);

        // Starts empty and is filled by WJPParser.getBriefData from the region entries; it becomes
        // the result even when nothing is added.
        List<BriefInfo> result = new ArrayList<>();

        WJPParser.getBriefData(result, wjpBriefGSon.getRegion());

        // Status and headers are recorded only after parsing succeeds, so if fromJson throws, none
        // of the three values is set by this call.
        setStatusCode(statusCode);
        setHeader(headers);
        setResult(result);
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
