/*
 * Sends a free-text location search to the flat search endpoint and turns the reply into a list of
 * SearchInfo entries. The query and language are percent-encoded once in the constructor and
 * stored that way, so getUrl passes already-encoded text to the builder.
 */
package com.samsung.android.weather.network.v1.request.twc;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.TWCParser;
import com.samsung.android.weather.network.v1.response.gson.twc.TWCSearchGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TWCSearch extends AbsTWCRequestHelper<List<SearchInfo>> {

    private final String mKey;
    private final String mLanguage;

    public TWCSearch(Context context, String key, String language) {
        super(context);
        mKey = Uri.encode(key);
        mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost("api.weather.com");

        builder.appendMethod("v3").appendMethod("location").appendMethod("searchflat");

        builder.appendParam("query", mKey);
        builder.appendParam("locationType", "locale");
        builder.appendParam("language", mLanguage);
        builder.appendParam("format", "json");
        builder.appendParam("apiKey", "YOUR_TWC_API_KEY");

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        // The parser receives only the location section of the parsed reply and appends its
        // entries into the fresh list. That list becomes the result even when nothing was
        // appended.
        TWCSearchGSon searchGSon = new JsonParser<TWCSearchGSon>() {
        }.fromJson(response);

        ArrayList<SearchInfo> result = new ArrayList<>();
        TWCParser.getSearch(getAppContext(), result, searchGSon.getTWCLocationGSon());
        setStatusCode(statusCode);
        setHeader(header);
        setResult(result);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
