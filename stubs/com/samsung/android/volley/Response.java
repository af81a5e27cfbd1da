/*
 * Stand-in for the maker's copy of Volley (com.samsung.android.volley): a parsed response, handed
 * on to the served Volley by Request.
 */
package com.samsung.android.volley;

import com.android.volley.Cache;

public class Response<T> {
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry);
    }
}
