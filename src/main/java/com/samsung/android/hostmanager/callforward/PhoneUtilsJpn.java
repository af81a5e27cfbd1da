package com.samsung.android.hostmanager.callforward;

import android.content.Context;

/**
 * Reads the answer of a Japanese carrier to a call forwarding USSD code.
 */
public class PhoneUtilsJpn {
    /** The number the answer names, or null when it names none. */
    public static Object parseUSSD(Context context, String response) {
        return PrimaryUSSDResponceParserUtils.parseUSSD(context, response, "NTT");
    }
}
