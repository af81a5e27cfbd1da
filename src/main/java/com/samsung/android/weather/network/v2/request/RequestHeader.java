/*
 * Supplies fixed header values for requests and adds the client-info and user-agent headers to an
 * OkHttp request builder.
 */
package com.samsung.android.weather.network.v2.request;

import android.os.Build;

import com.samsung.android.weather.common.base.features.SalesUtil;
import com.samsung.android.weather.common.base.utils.DeviceUtil;

import okhttp3.Request;

public class RequestHeader {

    public static final String HTTP_HEADER_ACCEPT = "*,*/*";
    public static final String HTTP_HEADER_CONTENTTYPE_APP_JSON = "application/json;";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_PLAIN = "text/plain";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_XML = "text/xml";
    public static final String HTTP_HEADER_CHARSET_UTF8 = "charset=utf-8";
    public static final String HTTP_HEADER_USERAGENT_SEC = "SAMSUNG-Android";
    public static final String HTTP_HEADER_ACCEPT_ENCODING_GZIP = "gzip";

    public static String getUserAgent() {
        return HTTP_HEADER_USERAGENT_SEC;
    }

    /**
     * Samsung devices get "WeatherWidget, MODEL, sales code", with the model upper-cased and any
     * "SAMSUNG-" text removed, so samsung-sm-x becomes SM-X; other devices get only "GearPlugin".
     */
    public static String getClientInfo() {
        StringBuilder clientinfo = new StringBuilder();
        if (DeviceUtil.isSamsungDevice(null)) {
            String model = Build.MODEL.toUpperCase();
            clientinfo.append("WeatherWidget");
            clientinfo.append(", ").append(model.replace("SAMSUNG-", ""));
            clientinfo.append(", ").append(SalesUtil.getSalesCode(""));
        } else {
            clientinfo.append("GearPlugin");
        }

        return clientinfo.toString();
    }

    // Samsung Header정보 추가
    public static okhttp3.Request.Builder getSessionHeader(okhttp3.Request.Builder builder) {
        // addHeader appends rather than replaces, so calling this twice on one builder sends each
        // header twice.
        builder.addHeader("X-Client-Info", getClientInfo());
        builder.addHeader("User-Agent", getUserAgent());

        return builder;
    }

}
