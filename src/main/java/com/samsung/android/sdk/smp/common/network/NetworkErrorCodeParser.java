/*
 * Turns a numeric result code from a failed network call into a failed SmpResult whose Bundle
 * holds an "error_code" and "error_message" pair. It reads the same codes that NetworkManager puts
 * into a NetworkResult.
 */
package com.samsung.android.sdk.smp.common.network;

import android.os.Bundle;

import com.samsung.android.sdk.smp.SmpResult;

public class NetworkErrorCodeParser {

    public static SmpResult parseErrorToSmpResult(int httpErrorCode, String message) {
        Bundle resultData = new Bundle();
        // Any code below 1000 is an HTTP status passed through from a ServerError, for example
        // 503, and it keeps the server's message. Codes 1002, 1003 and 1010 come from
        // no-connection, timeout and network errors, and 1015 comes from a parse error.
        if (httpErrorCode < 1000) {
            resultData.putString("error_code", "SMP_0501");
            resultData.putString("error_message", "Internal server error - " + message);
        } else if (httpErrorCode == 1002 || httpErrorCode == 1003 ||
                httpErrorCode == 1010) {
            resultData.putString("error_code", "SMP_0301");
            resultData.putString("error_message", "Network is not available");
        } else if (httpErrorCode == 1015) {
            resultData.putString("error_code", "SMP_0502");
            resultData.putString("error_message", "Invalid server response");
        } else {
            resultData.putString("error_code", "SMP_0401");
            resultData.putString("error_message", "Internal error");
        }

        return new SmpResult(false, resultData);
    }
}
