/*
 * Stand-in for the maker's copy of Volley (com.samsung.android.volley): the served Volley's
 * response (status, body, headers).
 */
package com.samsung.android.volley;

public class NetworkResponse extends com.android.volley.NetworkResponse {
    NetworkResponse(com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
    }
}
