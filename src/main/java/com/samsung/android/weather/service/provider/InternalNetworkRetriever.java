package com.samsung.android.weather.service.provider;

import android.content.Context;

/**
 * The weather requests run in this process (INetworkRetriver through InternalNetworkRetriverHelper),
 * one instance for the app; its callbacks are kept in one ServiceBroadcastable.
 */
public class InternalNetworkRetriever extends InternalNetworkRetriverHelper {
    private static volatile InternalNetworkRetriever mInstance = null;

    private InternalNetworkRetriever(Context context) {
        super(context, new ServiceBroadcastable());
    }

    public static InternalNetworkRetriever getInstance(Context context) {
        if (mInstance == null) {
            synchronized (InternalNetworkRetriever.class) {
                if (mInstance == null) {
                    mInstance = new InternalNetworkRetriever(context);
                }
            }
        }
        return mInstance;
    }
}
