/*
 * Stand-in for the maker's copy of Volley (com.samsung.android.volley): the served Volley's queue.
 */
package com.samsung.android.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
