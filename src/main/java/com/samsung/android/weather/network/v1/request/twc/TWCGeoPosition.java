/*
 * Resolves a latitude and longitude pair to location details via the location point endpoint. It
 * returns them as a WeatherInfo, or null when TWCParser rejects the reply.
 */
package com.samsung.android.weather.network.v1.request.twc;

import android.content.Context;

import com.samsung.android.weather.common.base.info.WeatherInfo;
import com.samsung.android.weather.network.v1.request.UrlC;
import com.samsung.android.weather.network.v1.response.JsonParser;
import com.samsung.android.weather.network.v1.response.TWCParser;
import com.samsung.android.weather.network.v2.response.gson.twc.TWCGeoSearchGSon;

import java.util.Map;

public class TWCGeoPosition extends AbsTWCRequestHelper<WeatherInfo> {

    private final String mLat;
    private final String mLon;
    private final String mLanguage;

    public TWCGeoPosition(Context context, String lat, String lon, String language) {
        super(context);
        mLat = lat;
        mLon = lon;
        mLanguage = language;
    }

    @Override
    public String getUrl(UrlC.Builder builder) {
        builder.setHost(HOST);
        builder.setProtocol("https");
        builder.appendMethod(API_EXT_VERSION).appendMethod("location").appendMethod("point");
        // Geocode is "lat,lon", for example "37.5,127.0", with no encoding applied.
        builder.appendParam("geocode", mLat + "," + mLon);
        builder.appendParam("language", mLanguage);
        builder.appendParam("format", API_FORMAT);
        builder.appendParam("apiKey", API_KEY);
        return builder.build().getUrl();
    }

    @Override
    protected void parseGSon(int statusCode, Map<String, String> headers, String response) {
        JsonParser<TWCGeoSearchGSon> parser = new JsonParser<TWCGeoSearchGSon>() {};
        TWCGeoSearchGSon geoSearchGSon = parser.fromJson(response);
        WeatherInfo geoPosition = new WeatherInfo();
        // Only a reply that TWCParser accepts yields a result; otherwise the result is null.
        if (TWCParser.getGeoPosition(geoPosition, geoSearchGSon)) {
            setResult(geoPosition);
        } else {
            setResult(null);
        }
        // Stored after the result, so if fromJson throws, status and headers keep their previous
        // values.
        setStatusCode(statusCode);
        setHeader(headers);
    }

    @Override
    public String getTag() {
        return "GEOPOSITION";
    }
}
