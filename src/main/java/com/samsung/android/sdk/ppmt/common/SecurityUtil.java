/*
 * AES/CBC/PKCS5Padding encryption helpers that return ciphertext as lowercase hex. encode and
 * decode take their key and IV from the app's first signing certificate, so output only decodes
 * under the same certificate. encodeWithKey takes them from a string the caller supplies. In every
 * case bytes 0-15 of the source become the 16-byte AES key and bytes 16-31 the IV. A source
 * shorter than 32 bytes makes the copy throw, which each method turns into a null result.
 */
package com.samsung.android.sdk.ppmt.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil {

    protected static final String TAG = SecurityUtil.class.getSimpleName();

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;

    /**
     * Null or empty input is returned unchanged. Any failure, including a missing signature,
     * prints the stack trace and returns null.
     */
    public static String encode(Context context, String source) {
        if (!TextUtils.isEmpty(source)) {
            try {
                //generate key/iv
                byte[] key = new byte[KEY_LENGTH];
                byte[] iv = new byte[IV_LENGTH];
                byte[] signKey = getSignature(context);
                System.arraycopy(signKey, 0, key, 0, key.length);
                // The IV starts at offset IV_LENGTH, which is byte 16, right after the key bytes.
                System.arraycopy(signKey, IV_LENGTH, iv, 0, iv.length);

                SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                // The plaintext is encoded as UTF-8. PKCS5 padding rounds the ciphertext up to a
                // multiple of 16 bytes, and hex doubles its length, so "abc" becomes 32 hex
                // characters.
                byte[] encrypted = cipher.doFinal(source.getBytes("UTF-8"));
                return toHexString(encrypted);
            } catch (Exception e) {
                e.printStackTrace();
            }//end of catch
            source = null;
        }//end of if
        return source;
    }

    /**
     * Returns null for empty input, or on any failure, which is only logged. The key string is
     * encoded as UTF-8 before it is sliced.
     */
    public static String encodeWithKey(String source, String keyString) {
        String encoded = null;
        if (TextUtils.isEmpty(source)) {
            return encoded;
        }//end of if

        try {
            //generate key/iv
            byte[] key = new byte[KEY_LENGTH];
            byte[] iv = new byte[IV_LENGTH];
            byte[] signKey = keyString.getBytes("UTF-8");
            System.arraycopy(signKey, 0, key, 0, key.length);
            System.arraycopy(signKey, IV_LENGTH, iv, 0, iv.length);

            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(source.getBytes("UTF-8"));
            encoded = toHexString(encrypted);
        } catch (Exception e) {
            Slog.e(TAG, "DID error : " + e.getMessage());
        }
        return encoded;
    }

    /**
     * Reverses encode: the hex is parsed back to bytes and decrypted with the same
     * certificate-derived key and IV. A different key, bad padding or malformed hex returns null.
     */
    public static String decode(Context context, String source) {
        if (!TextUtils.isEmpty(source)) {
            try {
                //generate key/iv
                byte[] key = new byte[KEY_LENGTH];
                byte[] iv = new byte[IV_LENGTH];
                byte[] signKey = getSignature(context);
                System.arraycopy(signKey, 0, key, 0, key.length);
                System.arraycopy(signKey, IV_LENGTH, iv, 0, iv.length);

                SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                byte[] decrypted = cipher.doFinal(toByteFromHex(source));
                return new String(decrypted, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }//end of catch
            source = null;
        }//end of if

        return source;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. For example, 0x0A becomes
     * "0a", so every byte keeps a fixed width.
     */
    private static String toHexString(byte[] hash) {
        if (hash == null) {
            return null;
        }//end of if

        StringBuilder buffer = new StringBuilder();
        for (byte element : hash) {
            int halfByte = (element >>> 4) & 0x0F;
            int twoHalfBytes = 0;
            // The body runs exactly twice: first for the high nibble, then for the low one.
            do {
                buffer.append(Integer.toString(halfByte, 16));
                halfByte = element & 0x0F;
            } while (twoHalfBytes++ < 1);
        }
        return buffer.toString();
    }

    /**
     * Parses the string two characters at a time, and an odd final character is ignored, so "0af"
     * gives one byte. Short.parseShort reads "ff" as 255, and the cast turns it into byte -1.
     */
    private static byte[] toByteFromHex(String str) {
        if (str == null) {
            return null;
        }

        int len = str.length();
        byte[] out = new byte[len / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Short.parseShort(str.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }


    /**
     * Returns the encoded bytes of the first signing certificate, or null if the package lookup
     * fails.
     */
    private static byte[] getSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        byte[] signature = null;
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature sig = pkgInfo.signatures[0];
            signature = sig.toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }//end of catch

        return signature;
    }
}
