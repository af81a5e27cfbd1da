/*
 * A process-wide retry budget for connection attempts. Each retry either uses up one of three
 * attempts and asks the callback to connect, or tells the callback the limit is reached. reset
 * restores the full budget.
 */
package com.samsung.accessory.saweather.connection;

import java.util.concurrent.atomic.AtomicInteger;

public class SAWeatherConnectionManager {
    private static final String TAG = "SAWeatherConnectionManager";
    private static final int RETRY_COUNT = 3;

    private AtomicInteger mRetryCount = new AtomicInteger(0);

    public interface RequestConnection {
        void requestConnection();
        void exceedLimit();
    }

    private static SAWeatherConnectionManager INSTANCE = null;

    private SAWeatherConnectionManager() {}

    /**
     * With the count at 0, 1 and 2, each call increments it and requests a connection; on the
     * fourth call the count is 3, so exceedLimit runs until reset.
     */
    public void retry(RequestConnection requestCallback){
        if(mRetryCount.get() < RETRY_COUNT){
            mRetryCount.incrementAndGet();
            requestCallback.requestConnection();
        } else {
            requestCallback.exceedLimit();
        }
    }

    public void reset(){
        mRetryCount.set(0);
    }

    public static SAWeatherConnectionManager get()
    {
        if (INSTANCE == null)
        {
            synchronized (SAWeatherConnectionManager.class)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new SAWeatherConnectionManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * The next get builds a fresh instance with a count of 0, and any caller still holding the old
     * one keeps its count.
     */
    public static void clearInstance()
    {
        INSTANCE = null;
    }
}
