/*
 * Builds a city search URL for autocomplete and turns the JSON reply into a list of SearchInfo.
 * Key and language are URI-encoded once in the constructor, so getUrl appends them unchanged.
 * parseGSon decodes into TWCSearchGSon and lets TWCParser fill the list.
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

public class TWCAutoComplete extends AbsTWCRequestHelper<List<SearchInfo>> {

    private final String mLanguage;
    private final String mKey;

    public TWCAutoComplete(Context context, String key, String language) {
        super(context);
        // Callers pass raw text; for example "New York" is stored as "New%20York".
        mKey = Uri.encode(key);
        mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setProtocol("https");
        builder.setHost(HOST);
        // Path is the API_EXT_VERSION segment, then location, then searchflat.
        builder.appendMethod(API_EXT_VERSION).appendMethod("location").appendMethod("searchflat");
        builder.appendParam("query", mKey);
        // Limits search results to the city location type.
        builder.appendParam("locationType", API_LOCATION_TYPE_CITY);
        builder.appendParam("language", mLanguage);
        builder.appendParam("format", API_FORMAT);
        builder.appendParam("apiKey", API_KEY);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String response) {
        JsonParser<TWCSearchGSon> parser = new JsonParser<TWCSearchGSon>() {};
        TWCSearchGSon cityGSon = parser.fromJson(response);
        ArrayList<SearchInfo> infoList = new ArrayList<SearchInfo>();
        TWCParser.getAutoComplete(getAppContext(), infoList, cityGSon.getTWCLocationGSon());
        // Status and headers are stored after parsing, so if fromJson or TWCParser throws they
        // keep their previous values.
        setStatusCode(statusCode);
        setHeader(headers);
        setResult(infoList);
    }

    @Override
    public String getTag() {
        return "AUTOCOMPLETE";
    }
}
