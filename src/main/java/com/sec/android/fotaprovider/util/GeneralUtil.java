/*
 * Provides small stateless helpers: loading a string resource with "Wi-Fi" replaced by "WLAN" for
 * China builds, turning epoch milliseconds into a readable date, hashing bytes, and converting
 * between hex strings and bytes.
 */
package com.sec.android.fotaprovider.util;

import com.sec.android.fota.feature.FotaFeature;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.common.Log;

import java.security.MessageDigest;
import java.util.Calendar;

public class GeneralUtil {

    /**
     * change Wifi message to WLAN string
     */
    public static String replaceWifiToWlanForChina(int messageID) {
        String message = "";

        // The replacement is applied only when the China provider feature is on; otherwise the
        // resource text is returned as it is.
        if (messageID != 0 && FotaFeature.isChinaOfProvider()) {
            message = FotaProviderApplication.getContext().getString(messageID).replace("Wi-Fi", "WLAN");
        } else {
            message = FotaProviderApplication.getContext().getString(messageID);
        }
        return message;
    }

    public static String convertMillisToDateTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        // The Date text uses the default time zone and locale, because Calendar.getInstance takes
        // both from the device.
        calendar.setTimeInMillis(millis);

        return calendar.getTime().toString();
    }

    public static byte[] generateHash(byte[] data, String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.reset();
            return messageDigest.digest(data);
        } catch (Exception e) {
            Log.W(e.toString());
            // If the algorithm is unavailable, the input itself is returned unhashed, so callers
            // get the original bytes rather than a digest.
            return data;
        }
    }

    public static byte[] hexToBytes(String hex) {
        // Two hex digits a byte: "0a" gives the one byte 0x0a.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] digestArray) {
        StringBuilder sb = new StringBuilder();
        for (byte digest : digestArray) {
            // Adding 0x100 forces three hex digits so that substring(1) always keeps two: byte
            // 0x0a gives 266, "10a", then "0a"; byte -1 is masked to 255, giving 511, "1ff", then
            // "ff".
            sb.append(Integer.toString((digest & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }
}
