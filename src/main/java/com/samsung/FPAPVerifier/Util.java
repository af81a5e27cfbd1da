package com.samsung.FPAPVerifier;

import com.sec.android.fotaprovider.util.GeneralUtil;

/**
 * Hex text to bytes and back, for the key and the cipher text of the verify dialog.
 */
public class Util {

    /**
     * Two hex digits a byte; an odd length or a non-hex digit gives NumberFormatException.
     */
    public static byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new NumberFormatException("hex text of odd length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String byteArrayToHex(byte[] bytes) {
        return GeneralUtil.bytesToHex(bytes);
    }
}
