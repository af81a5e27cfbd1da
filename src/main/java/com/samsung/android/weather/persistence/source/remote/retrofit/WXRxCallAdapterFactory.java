package com.samsung.android.weather.persistence.source.remote.retrofit;

import com.samsung.android.weather.network.v2.RxErrorHandlingCallAdapterFactory;

import retrofit2.CallAdapter;

/**
 * The call adapter of the weather screens' services: the weather library's, whose failures are
 * RetrofitExceptions.
 */
public class WXRxCallAdapterFactory {

    public static CallAdapter.Factory create() {
        return RxErrorHandlingCallAdapterFactory.create();
    }
}
