package com.samsung.android.weather.domain.usecase.exception;

/**
 * A restore of data saved for another forecast provider.
 */
public class CPMismatchedException extends RuntimeException {
    public CPMismatchedException(String message) {
        super(message);
    }
}
