/*
 * Sends a city-name search to the service and converts the reply into a list of SearchInfo
 * entries. The query is percent-encoded once in the constructor, so getUrl hands the builder
 * already-encoded text.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WCNParser;
import com.samsung.android.weather.network.v2.response.gson.wcn.WCNSearchGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WCNSearch extends AbsWCNRequestHelper<List<SearchInfo>> {

    private final String mKey;

    public WCNSearch(Context context, String key) {
        super(context);
        mKey = Uri.encode(key);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost(HOST);

        builder.appendMethod(API + METHOD_SEARCHCITY);
        builder.appendParam("query", mKey);
        builder.appendParam("format", "JSON");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        WCNSearchGSon searchGSon = new JsonParser<WCNSearchGSon>() {
        }.fromJson(response);

        ArrayList<SearchInfo> result = new ArrayList<>();
        // The parser appends matches into the fresh list, which is stored as the result even when
        // it stays empty. Status and headers are recorded after parsing.
        WCNParser.getSearch(result, searchGSon);
        setStatusCode(statusCode);
        setHeader(header);
        setResult(result);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
