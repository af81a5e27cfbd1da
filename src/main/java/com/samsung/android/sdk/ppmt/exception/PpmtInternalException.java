package com.samsung.android.sdk.ppmt.exception;

/**
 * Groups the checked exceptions of the SDK's network requests; each is a marker without message or
 * state.
 */
public class PpmtInternalException {
    public static class InvalidDataException extends Exception {
    }
}
