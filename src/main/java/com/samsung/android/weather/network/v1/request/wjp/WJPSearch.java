/*
 * Builds a partial-search request to the weathernews.jp JSON API for a query string and turns the
 * JSON array it returns into a list of SearchInfo. The query and language are percent-encoded
 * once, in the constructor, and getUrl places them in the URL. parseGSon then fills the list
 * through WJPParser and stores the status, headers and result in the base helper for the caller to
 * read.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPSearchGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPSearch extends AbsWJPRequestHelper<List<SearchInfo>> {

    private final String mKey;
    private final String mLanguage;

    /**
     * Encoding happens here, so getUrl receives values that are already escaped; a key such as
     * "New York" is held as "New%20York".
     */
    public WJPSearch(Context context, String key, String language) {
        super(context);
        mKey = Uri.encode(key);
        mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setPort(443);
        builder.setHost("weathernews.jp");

        builder.appendMethod("api/partialSearch.fcgi");
        builder.appendParam("q", mKey);
        builder.appendParam("format", "JSON");
        // Lowercasing is applied to the already-encoded language, so "EN" is sent as "en".
        builder.appendParam("language", mLanguage.toLowerCase());
        builder.appendParam("ver", "2");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        // The body must be a JSON array, and the anonymous subclass lets the parser see the
        // ArrayList element type.
        List<WJPSearchGSon> searchGson = new JsonParser<ArrayList<WJPSearchGSon>>(){}.fromJson(response);

        ArrayList<SearchInfo>
                result = new ArrayList<>();
        WJPParser.getSearch(result, searchGson);
        setStatusCode(statusCode);
        setHeader(header);
        setResult(result);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
