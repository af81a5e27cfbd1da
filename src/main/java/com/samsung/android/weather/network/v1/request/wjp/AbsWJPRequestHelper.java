/*
 * Base class for the weathernews.jp request helpers, holding the application context, the shared
 * host and method path constants, and the status code, headers and typed result that each subclass
 * records while parsing. getUrl() starts a builder with https on port 443 and hands it to the
 * subclass's getUrl(builder), which adds the host, method and parameters. parseResponse forwards
 * to parseGSon, which the concrete helpers override. getResult, getStatusCode and getHeader only
 * carry values after parseResponse has run.
 */
package com.samsung.android.weather.network.v1.request.wjp;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

public abstract class AbsWJPRequestHelper<T> implements IRequestHelper<T> {
    protected static final String HOST = "weathernews.jp";
    private static final boolean MULTI_REQUEST_SUPPORT = true;

    protected static final int PORT = 80;
    protected static final int SSL_PORT = 443;

    protected static final String API = "api/";
    protected static final String API_TEST = "api_test/";

    protected static final String METHOD_API = API;
    protected static final String METHOD_WORLDBRIEF = "world_brief.cgi";
    protected static final String METHOD_CURRENTVERSION = "CurrentVersion.cgi";
    protected static final String METHOD_UPDATEDB = "UpdateDB.cgi";
    protected static final String METHOD_PARTIALSEARCH = "partialSearch.fcgi";
    protected static final String METHOD_SEARCH = "searchll.fcgi";
    protected static final String METHOD_FORECAST = "wxfcst.fcgi";
    protected static final String METHOD_RECOMMAND = "recommand.cgi";
    protected static final String METHOD_WRONGCITY = "wrongcity.cgi";

    private int mStatusCode;
    private Map<String, String> mHeader;
    private T mResult;
    private Context mAppContext;

    AbsWJPRequestHelper(Context context) {
        mAppContext = context;
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public String getUrl() {
        // Subclasses can still change the protocol or port on this builder, and several set https
        // and 443 again themselves.
        UrlC.Builder builder = new UrlC.Builder("https");
        builder.setPort(SSL_PORT);
        return getUrl(builder);
    }

    @Override
    public IRequestHelper getNextRequest() {
        return null;
    }

    @Override
    public void parseResponse(int statusCode, Map<String, String> headers, String body) {
        parseGSon(statusCode, headers, body);
    }

    protected void parseGSon(int statusCode, Map<String, String> headers, String body) {
        // Reached only when a subclass does not override parseGSon, so parseResponse throws
        // instead of silently leaving the result null.
        throw new UnsupportedOperationException();
    }

    @Override
    public T getResult() {
        return mResult;
    }

    protected void setResult(Object result) {
        // The cast is unchecked, so the stored value is not checked against T here.
        mResult = (T) result;
    }

    @Override
    public final boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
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

    abstract protected String getUrl(UrlC.Builder builder);
}
