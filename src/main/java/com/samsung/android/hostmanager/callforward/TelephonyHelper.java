package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

/**
 * Phone numbers as call forwarding compares and dials them.
 */
public class TelephonyHelper {
    /** Whether the two numbers are the same line, whatever their formatting. */
    public static boolean compare(Context context, String a, String b) {
        return PhoneNumberUtils.compare(context, a, b);
    }

    /** The number with its formatting (spaces, dashes, brackets) removed. */
    public static String normalizeNumber(Context context, String number) {
        return PhoneNumberUtils.normalizeNumber(number);
    }
}
