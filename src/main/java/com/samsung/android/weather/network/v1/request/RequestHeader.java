/*
 * Builds the default HTTP headers for a request session. Every call creates a fresh map holding
 * the connection, accept and client-info headers, then adds a User-Agent and Content-Type chosen
 * by the first provider flag DeviceUtil reports as true. Gzip encoding is requested in a separate
 * check that covers three of the providers.
 */
package com.samsung.android.weather.network.v1.request;

import android.os.Build;

import com.samsung.android.weather.common.base.features.SalesUtil;
import com.samsung.android.weather.common.base.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class RequestHeader {
    /**
     * The trailing semicolon lets HTTP_HEADER_CHARSET_UTF8 follow directly, giving the
     * "application/json;charset=utf-8" value used below.
     */
    public static final String HTTP_HEADER_CONTENTTYPE_APP_JSON = "application/json;";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_PLAIN = "text/plain";
    public static final String HTTP_HEADER_CONTENTTYPE_TXT_XML = "text/xml";
    public static final String HTTP_HEADER_CHARSET_UTF8 = "charset=utf-8";
    public static final String HTTP_HEADER_ACCEPT = "*,*/*";
    public static final String HTTP_HEADER_USERAGENT_SEC = "SAMSUNG-Android";
    public static final String HTTP_HEADER_ACCEPT_ENCODING_GZIP = "gzip";

    public RequestHeader() {
    }

    private static String getPackagename() {
        String strDeviceName = Build.MODEL;
        String salesCode = SalesUtil.getSalesCode("");
        // Yields "Manual daemonapp, <model>, <sales code>": substring(16) skips
        // "com.sec.android.", and the model is upper-cased before "SAMSUNG-" is removed, so a
        // model of "samsung-sm-x" becomes "SM-X".
        return "Manual " + "com.sec.android.daemonapp".substring(16) + ", " + strDeviceName.toUpperCase().replace("SAMSUNG-", "") + ", " + salesCode;
    }

    public static Map<String, String> getSessionHeader() {
        HashMap headers = new HashMap();
        headers.put("Connection", "keep-alive");
        headers.put("Accept", "*,*/*");
        String packagename = getPackagename();
        headers.put("X-Client-Info", packagename);
        // Flags are tested in the order TWC, ACC, CMA, WCN, KOR, JPN, and only the first true one
        // applies; if none is true, no User-Agent or Content-Type header is set.
        if(DeviceUtil.isTWC()) {
            headers.put("User-Agent", "SAMSUNG-Android");
            headers.put("Content-Type", "application/json;charset=utf-8");
        } else if(DeviceUtil.isACC()) {
            headers.put("User-Agent", "SAMSUNG-Android");
            headers.put("Content-Type", "application/json;charset=utf-8");
        } else if(DeviceUtil.isCMA()) {
            headers.put("User-Agent", "SAMSUNG-Android");
            headers.put("Content-Type", "application/json;charset=utf-8");
        } else if(DeviceUtil.isWCN()) {
            headers.put("User-Agent", DeviceUtil.getModelename());
            headers.put("Content-Type", "text/xml");
        } else if(DeviceUtil.isKOR()) {
            headers.put("User-Agent", DeviceUtil.getModelename());
            headers.put("Content-Type", "text/xml");
        } else if(DeviceUtil.isJPN()) {
            headers.put("User-Agent", "SAMSUNG-Android");
            headers.put("Content-Type", "text/xml");
        }

        // Tested apart from the chain above, so gzip is requested whenever any of these three
        // flags is true.
        if(DeviceUtil.isKOR() || DeviceUtil.isTWC() || DeviceUtil.isACC()) {
            headers.put("Accept-Encoding", "gzip");
        }

        return headers;
    }
}
