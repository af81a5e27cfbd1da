/*
 * Asks the UpdateDB method of weathernews.jp for data newer than a given version and turns the
 * JSON reply into a list of CityDBInfoJP through WJPParser.getDBUpdate.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;

import com.samsung.android.weather.common.base.info.CityDBInfoJP;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPDBUpdateGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WJPDBUpdate extends AbsWJPRequestHelper<List<CityDBInfoJP>> {

    private final String mVersion;

    public WJPDBUpdate(Context context, String version) {
        super(context);
        mVersion = version;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.appendMethod(METHOD_API + METHOD_UPDATEDB);
        // The version string from the constructor is sent unchanged as the ver parameter.
        builder.appendParam("ver", mVersion);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        WJPDBUpdateGSon wjpDBUpdateGSon = new JsonParser<WJPDBUpdateGSon>() {
        }.fromJson(body);

        // Filled by WJPParser.getDBUpdate; an empty list is still published as the result, and the
        // status and headers are set only after parsing succeeds.
        List<CityDBInfoJP> result = new ArrayList<>();
        WJPParser.getDBUpdate(result, wjpDBUpdateGSon);

        setStatusCode(statusCode);
        setHeader(headers);
        setResult(result);
    }

    @Override
    public String getTag() {
        return null;
    }
}
