/*
 * Integer error codes, separate from the string codes in IErrors. The values are not consecutive:
 * TIMEOUT is 1003, UNKNOWN_EXCEPTION is 1100, and several numbers in between are unused.
 */
package com.samsung.android.sdk.smp.common.exception;

/**
 * Internal error code definition
 */
public class InternalErrorCode {
    public static final int INTERNAL_NETWORK_NOT_AVAILABLE = 1002;
    public static final int INTERNAL_DISC_FULL = 1004;
    public static final int INTERNAL_UNZIP_FAIL = 1007;
    public static final int INTERNAL_PARAMETER_ERROR = 1008;
    public static final int INTERNAL_OVER_RETRY_COUNT = 1009;
    public static final int INTERNAL_NETWORK_ERROR = 1010;
    public static final int INTERNAL_AUTH_FAIL_ERROR = 1011;
    public static final int INTERNAL_INTERRUPTED = 1014;
    public static final int INTERNAL_SERVER_RESPONSE_ERROR = 1015;
    /**
     * This constant is declared out of numeric order, so compare codes by constant name and never
     * by position or range.
     */
    public static final int INTERNAL_TIMEOUT = 1003;
    public static final int INTERNAL_UNKNOWN_EXCEPTION = 1100;
}
