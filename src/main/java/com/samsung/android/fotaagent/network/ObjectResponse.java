/*
 * Holds an HTTP status code, a body and a copy of the response headers. On request, setError pulls
 * the error code, retry, responseURI and message from an XML error body. isSuccess is true for
 * status 200 alone.
 */
package com.samsung.android.fotaagent.network;

import android.text.TextUtils;

import com.samsung.android.fotaprovider.log.Log;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectResponse {
    private String error;
    private String retry;
    private String responseURI;
    /**
     * The constructor copies the caller's headers into this map rather than keeping the caller's
     * map.
     */
    private Map<String, List<String>> headers = new HashMap<String, List<String>>();
    protected int code;
    protected String content;

    public ObjectResponse(int code, String content, Map<String, List<String>> headers) {
        this.code = code;
        this.content = content;
        this.headers.putAll(headers);
    }

    /**
     * With an empty or null body the error fields stay null. An Xpath failure is logged, and any
     * fields already read keep their values.
     */
    public void setError() {
        Log.E("Error Steam:" + content);

        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            error = Xpath.getResult(content, "error/code");
            retry = Xpath.getResult(content, "error/retry");
            responseURI = Xpath.getResult(content, "error/responseURI");
            String message = Xpath.getResult(content, "error/message");
            // The code in this log line is the HTTP status, not the error code read from the body.
            Log.W("<code>" + code + "</code><message>" + message + "</message><retry>" + retry + "</retry><responseURI>" + responseURI + "</responseURI>");
        } catch (Exception e) {
            Log.printStackTrace(e);
        }
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public int getCode() {
        return this.code;
    }

    public String getContent() {
        return this.content;
    }

    public String getError() {
        return this.error;
    }

    public String getRetry() {
        return this.retry;
    }

    public String getResponseURI() {
        return this.responseURI;
    }

    /**
     * Only 200 counts as success; other 2xx statuses such as 201 or 204 return false.
     */
    public boolean isSuccess() {
        boolean result = false;

        if (HttpURLConnection.HTTP_OK == this.code) {
            result = true;
        }
        return result;
    }
}
