package com.samsung.android.weather.network.v1.request;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.samsung.android.volley.RequestQueue;

import java.io.File;

/**
 * The Volley queue of the v1 requests: a disk cache in the app's cache directory and the
 * platform's HTTP connection, started at once.
 */
public class WeatherVolley {
    private WeatherVolley() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "weathervolley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
