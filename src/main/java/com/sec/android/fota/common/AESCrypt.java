/*
 * Encrypts and decrypts text with AES and a 16-byte key, returning raw bytes or Base64 strings.
 * Every public method turns text into UTF-8 bytes, hands them to GetCryptionResult and converts
 * the result back. That helper picks the key: a fixed key built by mealyMachine when no seed
 * password is given, otherwise a key derived from the password by deriveKey. No method throws:
 * failures are logged and the caller gets null for byte results or an empty string for text
 * results. Ciphertext decrypts only with the same key choice, so data encrypted with a seed
 * password must be decrypted with that same password.
 */
package com.sec.android.fota.common;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.sec.android.fotaprovider.common.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {
    private final static String CRYPTO_KEY_ALGORITHM = "AES";
    /**
     * Key size in bits; divided by 8 it gives the 16-byte key length passed to deriveKey.
     */
    private final static int CRYPTO_KEY_SIZE = 128;                  // 128bit security

    /**
     * @brief 주어진 문자열을 seed PW 기반으로 AES128로 암호화한다.
     * @param szEncryptText String(Text)
     * @param szSeedPassword SEED password.
     * @return byte[]
     */
    public static byte[] Encryptor(String szEncryptText, String szSeedPassword) {
        // Stays null for null or empty text and for any encryption failure, so callers must
        // null-check the result.
        byte[] encryptBytes = null;

        try {
            if (!TextUtils.isEmpty(szEncryptText)) {
                // A non-empty seed password selects the password-derived key in GetCryptionResult;
                // a null or empty one falls back to the fixed key.
                encryptBytes = GetCryptionResult(szEncryptText.getBytes("UTF-8"), Cipher.ENCRYPT_MODE, szSeedPassword);
            }
        } catch (Exception e) {
            // bypass.
            Log.E("Exception : " + e.toString());
        }

        return encryptBytes;
    }

    /**
     * @brief 주어진 문자열을 default password 기반으로 AES128로 암호화한다.
     * @param szEncryptText String(Text)
     * @return byte[]
     */
    public static byte[] Encryptor(String szEncryptText) {
        byte[] encryptBytes = null;

        try {
            if (!TextUtils.isEmpty(szEncryptText)) {
                // Passing null as the password forces the fixed key built by mealyMachine.
                encryptBytes = GetCryptionResult(szEncryptText.getBytes("UTF-8"), Cipher.ENCRYPT_MODE, null);
            }
        } catch (Exception e) {
            // bypass.
            Log.E("Exception : " + e.toString());
        }

        return encryptBytes;
    }

    /**
     * Gives the same result as EncryptorString, but goes through Encryptor; returns an empty
     * string, never null, for empty input or any failure.
     */
    public static String EncryptorLog(String szEncryptText) {
        String szResultLog = "";

        try {
            byte[] tmpBytes = Encryptor(szEncryptText);
            if (tmpBytes != null) {
                tmpBytes = Base64.encode(tmpBytes);
                if (tmpBytes != null) {
                    szResultLog = new String(tmpBytes, "UTF-8");
                }
            }
        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
        }

        return szResultLog;
    }

    /**
     * @brief AES128 하여 Base64로 변환한 문자열을 리턴한다.
     * @param szEncryptText String(Text)
     * @return AES128 하여 Base64로 변환한 문자열
     */
    public static String EncryptorString(String szEncryptText) {
        // An empty result covers both empty input and failure, so callers cannot tell the two
        // apart.
        String szResultLog = "";

        try {
            if (!TextUtils.isEmpty(szEncryptText)) {
                byte[] encryptBytes = GetCryptionResult(szEncryptText.getBytes("UTF-8"), Cipher.ENCRYPT_MODE, null);

                if (encryptBytes != null) {
                    encryptBytes = Base64.encode(encryptBytes);
                    if (encryptBytes != null) {
                        szResultLog = new String(encryptBytes, "UTF-8");
                    }
                }
            }
        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
        }

        return szResultLog;
    }

    /**
     * @brief 암호화된 바이트문자열을 seed password 기반으로 복호화한다.
     * @param decryptData AES128 Encryptor
     * @param szSeedPassword SEED password.
     * @return String(Text)
     */
    public static String Decryptor(byte[] decryptData, String szSeedPassword) {
        // Any failure, including a wrong password, makes GetCryptionResult return null, so this
        // method then returns an empty string instead of throwing.
        String szDeCryptionResult = "";

        try {
            byte[] decryptBytes = GetCryptionResult(decryptData, Cipher.DECRYPT_MODE, szSeedPassword);

            if (decryptBytes != null)
                szDeCryptionResult = new String(decryptBytes, "UTF-8");
        } catch (Exception e) {
            // bypass.
            Log.E("Exception : " + e.toString());
        }

        return szDeCryptionResult;
    }

    /**
     * @brief 암호화된 바이트문자열을 default password 기반으로 복호화한다.
     * @param decryptData AES128 Encryptor
     * @return String(Text)
     */
    public static String Decryptor(byte[] decryptData) {
        String szDeCryptionResult = "";

        try {
            // Must receive bytes produced with the fixed key, for example by the one-argument
            // Encryptor; bytes made with a seed password will not decrypt here.
            byte[] decryptBytes = GetCryptionResult(decryptData, Cipher.DECRYPT_MODE, null);
            if (decryptBytes != null)
                szDeCryptionResult = new String(decryptBytes, "UTF-8");
        } catch (Exception e) {
            // bypass.
            Log.E("Exception : " + e.toString());
        }

        return szDeCryptionResult;
    }


    /**
     * @brief Base64의 포맷의 문자열을 복호화한다.
     * @param szDecryptText String(Text)
     * @return AES128 하여 Base64로 변환한 문자열을 복구한 원래 문자열
     */
    public static String DecryptorString(String szDecryptText) {
        // Reverses EncryptorString: Base64-decode, decrypt with the fixed key, then UTF-8-decode;
        // an empty string comes back if the input is empty or any step fails.
        String szResultLog = "";

        try {
            if (!TextUtils.isEmpty(szDecryptText)) {
                byte[] tmpBytes = Base64.decode(szDecryptText);
                if (tmpBytes != null) {
                    byte[] decryptBytes = GetCryptionResult(tmpBytes, Cipher.DECRYPT_MODE, null);

                    if (decryptBytes != null)
                        szResultLog = new String(decryptBytes, "UTF-8");
                }
            }
        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
        }

        return szResultLog;
    }

    /**
     * @brief 특정 String을 암/복호화 하는 function (Encrypt/Decrypt).
     * @param cryptionData encrypt/decrypt byte array.
     * @param nCryptionMode 암호화 및 복호화 결정값 (Cipher.ENCRYPT_MODE : Encrypt, Cipher.DECRYPT_MODE : Decrypt).
     * @param szSeedPassword SEED password.
     * @return cryptResult 암/복호화된 byte array 값.
     */
    @SuppressLint("GetInstance")
    private static byte[] GetCryptionResult(byte[] cryptionData, int nCryptionMode, String szSeedPassword) {
        // Null is the failure signal every caller checks for; every exception in this method is
        // caught and logged here.
        byte[] cryptResult = null;
        Cipher mCipher;

        try {
            if (TextUtils.isEmpty(szSeedPassword)) {
                // The bare algorithm name leaves the mode and padding to the provider default, so
                // encryption and decryption must run with the same defaults for data to
                // round-trip.
                mCipher = Cipher.getInstance(CRYPTO_KEY_ALGORITHM);

                // The output table holds only ASCII characters, so the 16 generated characters
                // encode to exactly 16 UTF-8 bytes, a valid AES-128 key length.
                mCipher.init(nCryptionMode, new SecretKeySpec(mealyMachine(5932, 16).getBytes("UTF-8"), CRYPTO_KEY_ALGORITHM));
                cryptResult = mCipher.doFinal(cryptionData);
            } else {
                // CRYPTO_KEY_SIZE / 8 = 128 / 8 = 16 bytes of key material.
                SecretKey mSecretKey = deriveKey(szSeedPassword, CRYPTO_KEY_SIZE / 8);

                mCipher = Cipher.getInstance(CRYPTO_KEY_ALGORITHM);
                mCipher.init(nCryptionMode, mSecretKey);
                cryptResult = mCipher.doFinal(cryptionData);
            }
        } catch (Exception e) {
            Log.E("Exception : " + e.toString());
        }

        return cryptResult;
    }

    /**
     * @brief Generates a formatted string based on a MealyMachine used for the AESCrypt algorithm
     * @param value AES password key.
     * @param size AES password length.
     * @return szPassword 생성된 문자열을 리턴.
     */
    private static String mealyMachine(int value, int size) {
        // One output byte per step, so size sets the length of the returned string.
        byte[] outBytes = new byte[size];
        // transition table
        int[][] transition =
                {{11, 0}, {0, 4}, {8, 15}, {11, 2},
                {0, 3}, {9, 0}, {15, 0}, {0, 0},
                {5, 0}, {0, 0}, {0, 0}, {1, 6},
                {0, 0}, {3, 13}, {0, 0}, {2, 13},};
        // output table
        char[][] output =
                {{'s', '3'}, {'v', 'n'}, {'1', '9'}, {'m', '0'},
                {'e', 'c'}, {'3', 'B'}, {'7', 'N'}, {'k', '2'},
                {'2', 'C'}, {'a', 'C'}, {'J', '2'}, {'y', 'l'},
                {'8', 'd'}, {'1', '0'}, {'A', '^'}, {'7', '0'}};

        // Reads value one bit per step, least significant bit first. Each bit picks a column in
        // both tables: the current state's output character is emitted, then the state moves to
        // that state's transition entry. For example, value 6 (binary 110) feeds the bits 0, 1, 1.
        // Bits above position size-1 are never read.
        int offset_state = 0;
        for (int loop = 0; loop < size; loop++) {
            int input = value & 1;
            // Arithmetic shift: for a negative value the sign bit refills from the top, so all
            // later input bits become 1.
            value >>= 1;
            outBytes[loop] = (byte) output[offset_state][input];
            offset_state = transition[offset_state][input];
        }

        String szPassword = "";

        try {
            szPassword = new String(outBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // by pass.
        }

        return szPassword;
    }

    /**
     * @brief 암복호화에 사용할 key를 발생한다.
     * @param password 암복호화에 사용할 password.
     * @param keySizeInBytes key size.
     * @return (SecretKey) SecretKey.
     */
    @SuppressLint("InlinedApi")
    private static SecretKey deriveKey(String password, int keySizeInBytes) {
        byte[] mbyte = null;

        // StandardCharsets is used only from KITKAT on; older releases look the same charset up by
        // name, and both give the same ASCII bytes. Characters outside ASCII become replacement
        // bytes, so such passwords can end up with the same key.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            mbyte = password.getBytes(Charset.forName("US-ASCII"));
        else
            mbyte = password.getBytes(StandardCharsets.US_ASCII);

        // InsecureSHA1PRNGKeyDerivator produces keySizeInBytes key bytes from the password bytes,
        // and they are wrapped as an AES key.
        byte[] crypt = InsecureSHA1PRNGKeyDerivator.deriveInsecureKey(mbyte, keySizeInBytes);
        return new SecretKeySpec(crypt, CRYPTO_KEY_ALGORITHM);
    }

    /**
     * Public seed password for callers of the two-argument methods; encryption and decryption must
     * pass the same value.
     */
    public final static String CRYPTO_SEED_PASSWORD = "fotaclient";
}
