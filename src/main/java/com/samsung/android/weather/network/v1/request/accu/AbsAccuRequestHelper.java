/*
 * Base for request helpers against one weather web service. The caller gets a URL from getUrl(),
 * passes the HTTP status, headers and body to parseResponse, then reads getResult, getStatusCode
 * and getHeader. The no-argument getUrl starts an HTTPS builder on port 443 and hands it to the
 * subclass, which adds host, path and query. parseResponse delegates to parseGSon, which a
 * subclass must override to store its parsed value through setResult. Chaining works per instance:
 * getNextRequest returns null here, and subclasses override it to return a follow-up helper built
 * from their own result.
 */
package com.samsung.android.weather.network.v1.request.accu;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

abstract class AbsAccuRequestHelper<T> implements IRequestHelper<T> {

    protected static final String HOST = "api.accuweather.com";
    protected static final int PORT = 80;

    protected static final int SSL_PORT = 443;

    protected static final String API_VERSION = "v1";

    protected static final String API_KEY = "YOUR_ACCUWEATHER_API_KEY";

    /**
     * Returned by the final IsMultiRequestSupport, so no subclass can report multi-request
     * support.
     */
    private static final boolean MULTI_REQUEST_SUPPORT = false;

    private Map<String, String> mHeader;

    /**
     * Stays null until a subclass's parseGSon calls setResult.
     */
    private T mResult;

    private int mStatusCode;

    private Context mAppContext;

    AbsAccuRequestHelper(Context appContext) {
        mAppContext = appContext;
    }

    protected abstract String getUrl(UrlC.Builder builder);

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        UrlC.Builder builder = new UrlC.Builder("https");
        builder.setPort(SSL_PORT);
        return getUrl(builder);
    }

    @Override
    public void parseResponse(int statusCode, Map<String, String> header, String jsonString) {
        parseGSon(statusCode, header, jsonString);
    }

    protected void parseGSon(int statusCode, Map<String, String> header, String jsonString) {
        throw new UnsupportedOperationException();
    }


    @Override
    public T getResult() {
        return mResult;
    }

    protected void setResult(T result) {
        this.mResult = result;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeader;
    }

    public void setHeader(Map<String, String> header) {
        this.mHeader = header;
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
