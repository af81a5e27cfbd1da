/*
 * Requests a combined city-and-theme search for a query string and converts the JSON reply into a
 * list of SearchInfo. The constructor percent-encodes the query once, and getUrl sends it with
 * format=JSON. parseGSon fills a new list through WNIParser, then stores the status code, headers
 * and list as the result.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.WNISearchGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNISearch extends AbsWNIRequestHelper<List<SearchInfo>>{
    private final String mKey;

    public WNISearch(Context context, String key) {
        super(context);

        mKey = Uri.encode(key);
    }

    @Override
    public String getUrl(UrlC.Builder urlBuilder) {

        String url;

        urlBuilder.setProtocol("https");
        urlBuilder.setHost("forecast-api.example");
        urlBuilder.appendMethod("api/searchcityntheme.cgi");
        // mKey was already encoded in the constructor, so the builder receives the encoded form.
        urlBuilder.appendParam("query", mKey);
        urlBuilder.appendParam("format", "JSON");

        url = urlBuilder.build().getUrl();

        return url;
    }

    @Override
    protected void parseGSon(int responseCode, Map<String, String> headerFields, String gson) {
        // Unlike WNISearchCity, the reply here is read as one object rather than a bare JSON
        // array.
        WNISearchGSon gsonFrom = new JsonParser<WNISearchGSon>() {}
                .fromJson(gson);
        // WNIParser fills this list in place, and the same list becomes the result.
        List<SearchInfo> searchInfo = new ArrayList<>();
        WNIParser.getSearch(searchInfo ,gsonFrom);
        setStatusCode(responseCode);
        setHeader(headerFields);
        setResult(searchInfo);

    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
