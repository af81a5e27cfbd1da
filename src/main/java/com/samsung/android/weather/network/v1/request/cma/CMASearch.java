/*
 * Searches for locations by a free-text key and returns them as a list of SearchInfo. The
 * constructor encodes the key once; getUrl puts it in the "city" parameter of an http URL, and
 * parseGSon turns the JSON array in the body into SearchInfo items through CMAParser.getSearch.
 */
package com.samsung.android.weather.network.v1.request.cma;

import android.content.Context;

import com.samsung.android.weather.common.base.info.SearchInfo;
import com.samsung.android.weather.common.base.utils.SLog;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.CMAParser;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.gson.cmaweather.CMACommonLocalGSon;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMASearch extends AbsCMARequestHelper<List<SearchInfo>> {

    /**
     * Stays null if encoding fails.
     */
    private String mKey;

    public CMASearch(Context context, String key){
        super(context);

        // Spaces are replaced before URL encoding, so their "%" is encoded too: "new york" becomes
        // "new%20york", then "new%2520york". A null key throws here.
        key = key.replaceAll(" ", "%20");
        try {
            mKey = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }

    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost("webapi.weather.com.cn");
        builder.appendMethod("data/search/");
        builder.appendParam("city", mKey);
        return builder.build().getUrl();
    }

    @Override
    public String getUrl() {
        return getUrl(new UrlC.Builder("http"));
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> header, String body) {
        JsonParser jsonParser = new JsonParser<ArrayList<CMACommonLocalGSon>>() {};
        ArrayList<CMACommonLocalGSon> gsonList = (ArrayList<CMACommonLocalGSon>) jsonParser.fromJson(body);

        // The result is always a new list, even when nothing is parsed.
        ArrayList<SearchInfo> infoList = new ArrayList<SearchInfo>();

        CMAParser.getSearch(getAppContext(), infoList, gsonList);

        setStatusCode(statusCode);
        setHeader(header);
        setResult(infoList);
    }

    @Override
    public String getTag() {
        return "SEARCH";
    }
}
