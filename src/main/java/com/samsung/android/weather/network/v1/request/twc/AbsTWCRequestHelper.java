/*
 * Base for helpers that build a request URL, parse the JSON reply into a typed result and expose
 * status code, headers and result through IRequestHelper. getUrl() creates a UrlC.Builder and
 * hands it to the subclass's getUrl(builder). parseResponse forwards to parseGSon, which a
 * subclass overrides to store status, headers and result through the setters. The result stays
 * null until a parse stores one. getNextRequest yields no follow-up unless a subclass overrides
 * it.
 */
package com.samsung.android.weather.network.v1.request.twc;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

abstract class AbsTWCRequestHelper<T> implements IRequestHelper<T> {

    /**
     * IsMultiRequestSupport returns this constant and is final, so every subclass reports true.
     */
    private static final boolean MULTI_REQUEST_SUPPORT = true;

    protected static final String HOST = "api.weather.com";
    protected static final int PORT = 80;
    protected static final int SSL_PORT = 443;
    protected static final String API_VERSION = "v2";
    protected static final String API_EXT_VERSION = "v3";
    protected static final String API_FORMAT = "json";
    protected static final String API_UNITS = "m";
    protected static final String API_PARTNER = "samsung_widget";
    protected static final String API_KEY = "YOUR_API_KEY";

    protected static final String API_LOCATION_TYPE_CITY = "city";
    protected static final String API_LOCATION_TYPE_LOCALE = "locale";

    protected static final String PATH_SUB_DAILY = "v2fcstdaily7s";
    protected static final String PATH_SUB_HOURLY = "v2fcsthourly24";
    protected static final String PATH_SUB_LINKS = "v3-links";
    protected static final String PATH_SUB_OBSERVATION = "v3-wx-observations-current";
    protected static final String PATH_SUB_LOCATION = "v3-location-point";

    private Context mAppContext;
    /**
     * Parsed result shared by getResult and setResult; null before parsing, and subclasses also
     * store null when their parser rejects the reply.
     */
    private T mResult;
    private int mStatusCode;
    private Map<String, String> mHeader;

    AbsTWCRequestHelper(Context context) {
        mAppContext = context;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        // The builder starts with "https", yet the shown subclasses still call setProtocol
        // themselves.
        UrlC.Builder builder = new UrlC.Builder("https");
        return getUrl(builder);
    }

    protected abstract String getUrl(UrlC.Builder builder);

    @Override
    public void parseResponse(int statusCode, Map<String, String> headers, String response) {
        parseGSon(statusCode, headers, response);
    }

    /**
     * A subclass that does not override this makes parseResponse throw
     * UnsupportedOperationException.
     */
    protected void parseGSon(int statusCode, Map<String, String> headers, String response) {
        throw new UnsupportedOperationException();
    }

    @Override
    public T getResult() {
        return mResult;
    }

    protected void setResult(Object result) {
        // Unchecked cast to T, so multi-location subclasses can store a List in a helper typed for
        // one item; a mismatch only surfaces where a caller uses the result.
        mResult = (T) result;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeader;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    @Override
    public final boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
    }

    @Override
    public IRequestHelper getNextRequest() {
        return null;
    }
}
