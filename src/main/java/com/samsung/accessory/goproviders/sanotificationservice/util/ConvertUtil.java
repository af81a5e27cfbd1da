package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.charset.StandardCharsets;

/**
 * Byte conversions of the notification protocol: numbers go on the wire most significant byte
 * first, strings as UTF-8.
 */
public class ConvertUtil {

    private ConvertUtil() {
    }

    /** 4 bytes, most significant first. */
    public static byte[] integerToByte(int value) {
        return new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /** 8 bytes, most significant first. */
    public static byte[] longToByte(long value) {
        byte[] result = new byte[8];
        for (int i = 7; i >= 0; i--) {
            result[i] = (byte) value;
            value >>>= 8;
        }
        return result;
    }

    /** Reads {@code length} bytes (at most 4) at {@code offset} as an unsigned big-endian number. */
    public static int byteToInteger(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** UTF-8 bytes of the string; null for a null string. */
    public static byte[] stringToByte(String value) {
        if (value == null) {
            return null;
        }
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /** Hex dump for logs, e.g. "20 00 00 01". */
    public static String byteArrayToString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static Bitmap byteArrayToBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * "4.0.1" gives 4.0 (major.minor); a missing or unreadable version gives -1.
     */
    public static double convertGearOSVersionToDouble(String version) {
        if (version == null || version.isEmpty()) {
            return -1;
        }
        String[] parts = version.trim().split("\\.");
        try {
            return Double.parseDouble(parts.length > 1 ? parts[0] + "." + parts[1] : parts[0]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
