/*
 * Base for the WNI request helpers: it holds the context, the parsed result, the status code and
 * the headers, and it defines the request flow. getUrl() starts a builder with https on port 443
 * and hands it to the subclass's getUrl(builder), which adds the host, method path and parameters.
 * parseResponse forwards to parseGSon, which each subclass overrides to parse the body and then
 * store the status, headers and result through the setters. getNextRequest lets a helper chain a
 * follow-up request; this base version returns null.
 */
package com.samsung.android.weather.network.v1.request.wni;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

public abstract class AbsWNIRequestHelper<T> implements IRequestHelper<T> {
    protected static final String HOST = "galaxy.wni.com";
    protected static final String METHOD_API = "api/";
    protected static final String METHOD_SEARCHCITY = "searchcity.cgi";
    protected static final String METHOD_THEMELIST = "themelist.cgi";
    protected static final String METHOD_THEMEBRIEF = "theme_brief.cgi";
    protected static final String METHOD_WRONGCITY = "wrongcity.cgi";
    protected static final String METHOD_RECOMMAND = "recommand.cgi";
    protected static final String METHOD_VIDEO = "video.cgi";
    protected static final String METHOD_FORECAST = "weather.cgi";
    protected static final String METHOD_WORLDBRIEF = "world_brief2.cgi";
    protected static final String METHOD_SEARCH = "searchcityntheme.cgi";
    protected static final String METHOD_AIRPOLUTION = "airpolution.cgi";



    /**
     * IsMultiRequestSupport is final and returns this constant, so no subclass can change the
     * answer.
     */
    private static final boolean MULTI_REQUEST_SUPPORT = true;

    protected static final int PORT = 80;
    protected static final int SSL_PORT = 443;

    protected static final String API = "api/";
    protected static final String API_TEST="api_test/";

    private Context mAppContext;
    private T mResult;
    private int mStatusCode;
    private Map<String, String> mHeader;


    AbsWNIRequestHelper(Context context) {
        mAppContext = context;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public final boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
    }
    
    @Override
    public String getUrl() {
        // Subclasses that set only the host rely on this https scheme and port 443.
        UrlC.Builder builder = new UrlC.Builder("https");
        builder.setPort(443);
        return getUrl(builder);
    }

    @Override
    public void parseResponse(int responseCode, Map<String, String> headers, String response) {
        parseGSon(responseCode, headers, response);
    }


    /**
     * This is the default for helpers that do not override it: any response passed to such a
     * helper throws UnsupportedOperationException.
     */
    protected void parseGSon(int responseCode, Map<String, String> headers, String response) {
        throw new UnsupportedOperationException();
    }


    @Override
    public T getResult() {
        return mResult;
    }

    protected abstract String getUrl(UrlC.Builder builder);

    /**
     * The cast is unchecked, so the object must match T. This lets one subclass store either a
     * single item or a list, depending on its mode. Because of erasure, a mismatch only fails
     * where the caller uses the value from getResult.
     */
    protected void setResult(Object result) {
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
    public IRequestHelper getNextRequest() {
        return null;
    }

}
