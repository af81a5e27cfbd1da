package com.samsung.android.hostmanager.callforward;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the carrier's answer to a call forwarding USSD code: the answer of a code that took
 * effect names the number calls now go to.
 */
public class PrimaryUSSDResponceParserUtils {
    private static final Pattern NUMBER = Pattern.compile("\\+?[0-9][0-9 \\-]{4,}[0-9]");

    /** Whether the carrier's answers are read (a carrier the call forwarding list names). */
    public static boolean isExistKey(String carrier) {
        return carrier != null && !carrier.isEmpty();
    }

    /** The number the answer names, or null when it names none (the code did not take effect). */
    public static Object parseUSSD(Context context, String response, String carrier) {
        Matcher matcher = NUMBER.matcher(response);
        return matcher.find() ? matcher.group().replaceAll("[ \\-]", "") : null;
    }
}
