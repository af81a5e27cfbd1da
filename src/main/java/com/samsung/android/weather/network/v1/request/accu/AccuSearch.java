/*
 * Runs a full-text location search for a query string and converts the returned JSON array into a
 * list of SearchInfo. It mirrors AccuAutoComplete except in two places: the path ends in search
 * instead of cities/autocomplete.json, and parsing calls AccuParser.getSearch.
 */
package com.samsung.android.weather.network.v1.request.accu;

import android.content.Context;
import android.net.Uri;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.AccuParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v2.response.gson.accu.sub.AccuLocationGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccuSearch extends AbsAccuRequestHelper<List<SearchInfo>> {

    private final String mKey;
    private final String mLanguage;

    public AccuSearch(Context appContext, String key, String language) {
        super(appContext);
        // Encoded here with UTF-8 percent-encoding, so for example "São Paulo" becomes
        // "S%C3%A3o%20Paulo".
        this.mKey = Uri.encode(key);
        this.mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        // Repeats the scheme and port from getUrl(), so a builder supplied directly still targets
        // HTTPS on 443.
        builder.setProtocol("https");
        builder.setPort(SSL_PORT);
        builder.appendMethod("locations") // category
                .appendMethod(API_VERSION) // method version
                .appendMethod("search");    // method name

        builder.appendParam("q", mKey);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {
        ArrayList<AccuLocationGSon> list = new JsonParser<ArrayList<AccuLocationGSon>>() {}.fromJson(jsonString);
        ArrayList<SearchInfo> results = new ArrayList<>();
        // AccuParser.getSearch fills the fresh list in place, and the list is then stored as the
        // result.
        AccuParser.getSearch(getAppContext(), results, list);

        setStatusCode(statusCode);
        setHeader(header);

        setResult(results);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
