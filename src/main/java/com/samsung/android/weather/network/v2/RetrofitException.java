package com.samsung.android.weather.network.v2;

import java.io.IOException;

import retrofit2.Response;

/**
 * A failed provider request as RxErrorHandlingCallAdapterFactory hands it on: an HTTP status
 * other than 2xx (HTTP, with the response), no answer at all (NETWORK), or anything else
 * (UNEXPECTED).
 */
public class RetrofitException extends RuntimeException {
    public enum Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final Response<?> mResponse;
    private final Kind mKind;

    private RetrofitException(String message, Response<?> response, Kind kind, Throwable exception) {
        super(message, exception);
        mResponse = response;
        mKind = kind;
    }

    public static RetrofitException httpError(String url, Response<?> response) {
        return new RetrofitException(response.code() + " " + response.message() + " " + url, response, Kind.HTTP, null);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, Kind.NETWORK, exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, Kind.UNEXPECTED, exception);
    }

    public Response<?> getResponse() {
        return mResponse;
    }

    public Kind getKind() {
        return mKind;
    }
}
