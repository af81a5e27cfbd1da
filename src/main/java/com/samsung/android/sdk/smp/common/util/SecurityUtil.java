/*
 * Decrypts hex-encoded AES/CBC/PKCS5Padding text with a key and IV taken from the bytes of the
 * app's first signing certificate. decode fetches the certificate through getSignature and splits
 * its first 32 bytes into key and IV. It then converts the input with toByteFromHex and returns
 * the decrypted bytes read as UTF-8.
 */
package com.samsung.android.sdk.smp.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;

    /**
     * Null or empty input is returned unchanged. Any failure, including a missing package or a
     * certificate shorter than 32 bytes, is printed and yields null.
     */
    public static String decode(Context context, String orgStr) {
        if (TextUtils.isEmpty(orgStr)) {
            return orgStr;
        }

        String decodeStr = null;

        try {
            final byte[] keyBytes = new byte[KEY_LENGTH];
            final byte[] ivBytes = new byte[IV_LENGTH];
            final byte[] signature = getSignature(context);
            System.arraycopy(signature, 0, keyBytes, 0, KEY_LENGTH);
            System.arraycopy(signature, KEY_LENGTH, ivBytes, 0, IV_LENGTH);

            final SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            final IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            decodeStr = new String(cipher.doFinal(toByteFromHex(orgStr)), "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodeStr;
    }

    private static byte[] toByteFromHex(String hexStr) {
        if (hexStr == null) {
            return null;
        }

        int len = hexStr.length() / 2;
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            // Each pair of hex digits becomes one byte: "ff" parses to 255 and casts to -1, and a
            // trailing odd digit is ignored.
            result[i] = (byte) Short.parseShort(hexStr.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    private static byte[] getSignature(Context context) {
        final PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature in the array is used.
            return pi.signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }

        return null;
    }

}
