/*
 * Requests the list of weather broadcast videos and converts the JSON array reply into
 * BroadCastInfo entries. getUrl builds a request whose only parameter is format=JSON. parseGSon
 * deserializes the array, fills a new list through WNIParser, and stores it with the status code
 * and headers.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;

import com.samsung.android.weather.common.base.info.BroadCastInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.WNIParser;
import com.samsung.android.weather.network.v2.response.gson.wni.sub.WNIBroadcastGSon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WNIVideo extends AbsWNIRequestHelper<List<BroadCastInfo>> {
    public WNIVideo(Context context) {
        super(context);
    }


    @Override
    public String getUrl(UrlC.Builder urlBuilder) {

        String url;

        urlBuilder.setHost("forecast-api.example");
        // The other requests here either set https or leave the protocol to the builder, but this
        // one fixes plain http on port 80.
        urlBuilder.setProtocol("http");
        urlBuilder.setPort(80);
        urlBuilder.appendMethod("api/video.cgi");
        urlBuilder.appendParam("format", "JSON");
        url = urlBuilder.build().getUrl();

        return url;
    }

    @Override
    protected void parseGSon(int responseCode, Map<String, String> headerFields, String gson) {
        // The reply is read as a top-level JSON array of broadcast records.
        List<WNIBroadcastGSon> gsonFrom = new JsonParser<List<WNIBroadcastGSon>>() {}
                .fromJson(gson);
        List<BroadCastInfo> info = new ArrayList<>();
        WNIParser.getVideo(info ,gsonFrom);
        setStatusCode(responseCode);
        setHeader(headerFields);
        setResult(info);
    }

    @Override
    public String getTag() {
        return "BROADCAST";
    }

}
