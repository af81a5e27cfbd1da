/*
 * Downloads brief weather data for theme locations and turns it into a list of BriefInfo. getUrl
 * builds a request to the theme brief endpoint with no query parameters. parseGSon deserializes
 * the reply, hands only its theme section to WNIParser, and stores the filled list with the status
 * code and headers.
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

public class WNIThemeMapData extends AbsWNIRequestHelper<List<BriefInfo>> {
    public WNIThemeMapData(Context context){
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder urlBuilder) {

        String url;

        urlBuilder.setHost("forecast-api.example");
        urlBuilder.appendMethod("api/theme_brief.cgi");
        // No query parameters are added here, not even the format=JSON that several other requests
        // in this package send.
        url = urlBuilder.build().getUrl();
        return url;
    }

    @Override
    protected void parseGSon(int responseCode, Map<String, String> headerFields, String gson) {
        WNIBriefGSon gsonFrom = new JsonParser<WNIBriefGSon>() {}
                .fromJson(gson);
        List<BriefInfo> list = new ArrayList<>();
        // Only the theme part of the parsed reply is used; any other content of WNIBriefGSon is
        // not read here.
        WNIParser.getThemeMapData(list ,gsonFrom.getTheme());
        setStatusCode(responseCode);
        setHeader(headerFields);
        setResult(list);
    }

    @Override
    public String getTag() {
        return "THEMEMAPINFO";
    }
}
