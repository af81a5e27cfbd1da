/*
 * Decrypts hex-encoded AES/CBC/PKCS5Padding data using a key and IV taken from the app's own first
 * signing certificate, so only data encrypted with the same certificate bytes decodes. Any failure
 * is printed and yields null.
 */
package com.samsung.android.sdk.smp.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtil
{
    protected static final String TAG = SecurityUtil.class.getSimpleName();
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    
    public static String decode(Context context, String data)
    {
        // Null or empty input is returned unchanged.
        if(TextUtils.isEmpty(data))
            return data;
        
        String decodeString = null;
        
        try
        {
            byte[] rawKey = new byte[KEY_LENGTH];
            byte[] iv = new byte[IV_LENGTH];

            byte[] signature = getSignature(context);
            // Bytes 0-15 of the signature become the key and bytes 16-31 the IV. A null signature,
            // or one shorter than 32 bytes, throws inside the try and gives null.
            System.arraycopy(signature, 0, rawKey, 0, rawKey.length);
            System.arraycopy(signature, IV_LENGTH, iv, 0, iv.length);

            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decodeBytes = cipher.doFinal(toByteFromHex(data));
            decodeString = new String(decodeBytes, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return decodeString;
    }
    /**
     * Parses each pair of characters as base 16, so "0aff" gives {0x0a, (byte)0xff}. Short holds
     * values up to 255 before the cast to byte. A trailing odd character is dropped, and a non-hex
     * pair throws.
     */
    private static byte[] toByteFromHex(String src)
    {
        if (src == null)
            return null;

        int len = src.length() / 2;
        byte[] data = new byte[len];

        for (int i = 0; i < len; i++)
        {
            data[i] = (byte)Short.parseShort( src.substring(i * 2, i * 2 + 2), 16 );
        }

        return data;
    }

    /**
     * Returns null when the package is not found, and uses only the first entry of the signatures
     * array.
     */
    private static byte[] getSignature(Context context)
    {
        PackageManager pm = context.getPackageManager();
        byte[] retByte = null;
        try
        {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            retByte = info.signatures[0].toByteArray();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return retByte;
    }
}
