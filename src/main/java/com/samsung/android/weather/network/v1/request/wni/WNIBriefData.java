/*
 * Fetches the WNI world brief JSON and converts its region data into a list of BriefInfo. It sets
 * only the host, so the https scheme and port 443 come from the base getUrl(). Parsing hands the
 * region part of the response to WNIParser, which fills the list.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BriefInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIBriefGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIBriefData extends AbsWNIRequestHelper<List<BriefInfo>> {
    public WNIBriefData(Context context) {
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
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        WNIBriefGSon briefGSon = new JsonParser<WNIBriefGSon>() {
        }.fromJson(response);

        ArrayList<BriefInfo> result = new ArrayList<>();
        // Only the region part of the parsed object is read. The body must parse to an object,
        // since getRegion is called on it directly.
        WNIParser.getBriefData(result, briefGSon.getRegion());
        setStatusCode(statusCode);
        setHeader(header);
        setResult(result);
    }

    @Override
    public String getTag() {
        return "MAPINFO";
    }
}
