package com.samsung.android.weather.ui.common;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.network.v2.RetrofitException;

/**
 * Turns a failure of a weather request into the code the screens show: 598 when no network
 * answered, the HTTP status when the server refused, -999 otherwise.
 */
public class WXErrorHandler {

    public static int handleError(Throwable throwable) {
        SLog.e("", "handleError] " + throwable);
        if (throwable instanceof RetrofitException) {
            RetrofitException exception = (RetrofitException) throwable;
            switch (exception.getKind()) {
                case NETWORK:
                    return 598;
                case HTTP:
                    return exception.getResponse().code();
                default:
                    break;
            }
        }
        return -999;
    }
}
