/*
 * Stand-in for the maker's copy of Volley (com.samsung.android.volley): the served Volley's error,
 * with its response (null when no answer came) and its cause.
 */
package com.samsung.android.volley;

public class VolleyError extends com.android.volley.VolleyError {
    VolleyError(com.android.volley.VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }
}
