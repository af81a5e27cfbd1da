/*
 * Searches cities only for a query string and maps the reply to SearchInfo entries. The flow
 * matches WNISearch: the constructor encodes the query, and getUrl targets the city-only endpoint
 * with format=JSON. parseGSon reads the body as a JSON array of city records, converts them into a
 * new list, and stores it with the status code and headers.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNICityGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNISearchCity extends AbsWNIRequestHelper<List<SearchInfo>> {
    private final String mKey;

    public WNISearchCity(Context context, String key) {
        super(context);

        mKey = Uri.encode(key);
    }

    @Override
    public String getUrl(UrlC.Builder urlBuilder) {

        String url;

        urlBuilder.setProtocol("https");
        urlBuilder.setHost("forecast-api.example");
        urlBuilder.appendMethod("api/searchcity.cgi");
        urlBuilder.appendParam("query", mKey);
        urlBuilder.appendParam("format", "JSON");

        url = urlBuilder.build().getUrl();

        return url;
    }

    @Override
    protected void parseGSon(int responseCode, Map<String, String> headerFields, String gson) {
        // The body is expected to be a top-level JSON array; the anonymous ArrayList subclass
        // carries the element type to the parser.
        List<WNICityGSon> gsonFrom = new JsonParser<ArrayList<WNICityGSon>>() {}
                .fromJson(gson);
        List<SearchInfo> searchInfo = new ArrayList<>();
        WNIParser.getSearchCity(searchInfo ,gsonFrom);
        setStatusCode(responseCode);
        setHeader(headerFields);
        setResult(searchInfo);

    }

    @Override
    public String getTag() {
        // Shares the tag used by WNISearch, so the two requests cannot be told apart by tag.
        return "SEARCH";
    }
}
