/*
 * Shared base for the weather-news request helpers; it holds the application context plus the
 * status code, headers and result recorded by the last parse. Callers get the URL through the
 * no-argument getUrl, which prepares an HTTPS builder on port 443 and lets the subclass fill in
 * host, path and parameters. parseResponse then forwards to the subclass's parseGSon. Subclasses
 * that chain further requests override getNextRequest, whose default of null ends the chain.
 */
package com.samsung.android.weather.network.v1.request.wcn;

import android.content.Context;

import com.samsung.android.weather.network.v1.request.IRequestHelper;
import com.samsung.android.weather.network.v1.request.UrlC;

import java.util.Map;

public abstract class AbsWCNRequestHelper<T> implements IRequestHelper<T> {
    private static final boolean MULTI_REQUEST_SUPPORT = true;

    private Context mAppContext;
    private int mStatusCode;
    private Map<String, String> mHeader;
    private T mResult;

    protected static final int PORT = 80;
    protected static final int SSL_PORT = 443;
    protected static final String HOST = "api.cn-weathernews.cn";
    protected static final String API = "api/";
    protected static final String API_TEST = "api_test/";
    /**
     * Paths are formed by prefixing a method name, so METHOD_API + METHOD_FORECAST gives
     * "api/weather.cgi".
     */
    protected static final String METHOD_API = API;

    protected static final String METHOD_RECOMMAND = "recommand.cgi";
    protected static final String METHOD_FORECAST = "weather.cgi";
    protected static final String METHOD_YESTERDAY = "yesterday.cgi";
    protected static final String METHOD_SEARCHCITY = "searchcity.cgi";
    protected static final String METHOD_WRONGCITY = "wrongcity.cgi";

    AbsWCNRequestHelper(Context context) {
        mAppContext = context;
    }

    protected abstract String getUrl(UrlC.Builder builder);

    @Override
    public String getUrl() {
        UrlC.Builder builder = new UrlC.Builder("https");
        builder.setPort(SSL_PORT);
        return getUrl(builder);
    }

    @Override
    public void parseResponse(int statusCode, Map<String, String> header, String response) {
        parseGSon(statusCode, header, response);
    }

    protected void parseGSon(int statusCode, Map<String, String> header, String response) {
        // Reached only when a subclass does not override parseGSon, so any response handed to such
        // a helper fails loudly.
        throw new UnsupportedOperationException();
    }

    @Override
    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public T getResult() {
        return mResult;
    }

    /**
     * The cast to T is unchecked and erased at run time, so a mismatched object is stored without
     * error and fails only where a caller uses getResult as T.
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
    public final boolean IsMultiRequestSupport() {
        return MULTI_REQUEST_SUPPORT;
    }

    @Override
    public IRequestHelper getNextRequest() {
        return null;
    }
}
