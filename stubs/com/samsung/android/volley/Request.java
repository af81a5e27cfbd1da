/*
 * Stand-in for the maker's copy of Volley (com.samsung.android.volley), which no registry serves:
 * a request of the served Volley (com.android.volley), which sends it; the response and the error
 * are handed to the members the weather code overrides and listens to.
 */
package com.samsung.android.volley;

public abstract class Request<T> extends com.android.volley.Request<T> {
    public Request(int method, String url, final Response.ErrorListener listener) {
        super(method, url, error -> listener.onErrorResponse(new VolleyError(error)));
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> parsed = parseNetworkResponse(new NetworkResponse(response));
        return com.android.volley.Response.success(parsed.result, parsed.cacheEntry);
    }
}
