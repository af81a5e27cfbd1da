/*
 * Builds a city autocomplete query from typed text and turns the JSON array of matching locations
 * into a list of SearchInfo. The text and language are percent-encoded once in the constructor,
 * and the path segments are locations, v1 and cities/autocomplete.json in that order. Parsing
 * hands the decoded array to AccuParser.getAutoComplete, which fills a fresh list.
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

public class AccuAutoComplete extends AbsAccuRequestHelper<List<SearchInfo>> {

    private final String mKey;
    private final String mLanguage;

    public AccuAutoComplete(Context appContext, String key, String language) {
        super(appContext);
        // Uri.encode escapes reserved characters up front, so typed text such as "New York" is
        // stored as "New%20York" before it reaches the q parameter.
        this.mKey = Uri.encode(key);
        this.mLanguage = Uri.encode(language);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        // Sets the scheme and port again, so this overload yields HTTPS on 443 even when it is
        // called directly with a builder that getUrl() did not prepare.
        builder.setProtocol("https");
        builder.setPort(SSL_PORT);
        builder.appendMethod("locations")
                .appendMethod(API_VERSION) // method version
                .appendMethod("cities/autocomplete.json"); // method name

        builder.appendParam("q", mKey);
        builder.appendParam("apikey", API_KEY);
        builder.appendParam("language", mLanguage);

        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {

        ArrayList<AccuLocationGSon> list = new JsonParser<ArrayList<AccuLocationGSon>>() {}.fromJson(jsonString);
        ArrayList<SearchInfo> results = new ArrayList<>();
        AccuParser.getAutoComplete(getAppContext(), results, list);

        setStatusCode(statusCode);
        setHeader(header);

        setResult(results);
    }

    @Override
    public String getTag() {
        return "AUTOCOMPLETE";
    }
}
