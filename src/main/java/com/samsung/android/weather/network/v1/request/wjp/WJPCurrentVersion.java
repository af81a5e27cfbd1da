/*
 * Fetches the current version value from weathernews.jp as JSON and reduces the reply to a single
 * String through WJPParser.getCurrentVersion.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WJPParser;
import com.samsung.android.weather.network.v2.response.gson.wjp.WJPCurrentVersionGSon;

import java.util.Map;

public class WJPCurrentVersion extends AbsWJPRequestHelper<String> {

    public WJPCurrentVersion(Context context) {
        super(context);
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        // Protocol and port repeat what the base getUrl() sets, so the URL is https on 443 even
        // when a builder is passed in directly.
        builder.setProtocol("https");
        builder.setPort(SSL_PORT);
        builder.appendMethod(METHOD_API + METHOD_CURRENTVERSION);
        builder.appendParam("format", "JSON");
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        WJPCurrentVersionGSon wjpCurrentVersionGSon = new JsonParser<WJPCurrentVersionGSon>() {
        }.fromJson(body);

        // The parsed String becomes the result directly, with no list wrapping.
        String result = WJPParser.getCurrentVersion(wjpCurrentVersionGSon);

        setStatusCode(statusCode);
        setHeader(headers);
        setResult(result);
    }

    @Override
    public String getTag() {
        return null;
    }
}
