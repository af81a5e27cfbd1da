/*
 * Holds process-wide static RSA state for decrypting hex-encoded text with a public key. init must
 * run before generateDecryptedTextByPubKey: it creates the shared cipher once and rebuilds the
 * PublicKey only when the hex key string differs from the previous call. Decryption turns the hex
 * input into bytes, runs the cipher in decrypt mode with the cached key and returns the result as
 * a string in the platform default charset.
 */
package com.samsung.FPAPVerifier;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class KeyVerifyHelper {
	static X509EncodedKeySpec ukeySpec;
	static KeyFactory ukeyFactory;
	static PublicKey publicKey;
	static Cipher cipher;
	static String encryptedSecretKey="";
	static String pubKeyStr = "";
	public KeyVerifyHelper() {
	}
		
	public static boolean init(String pub) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException, AbnormalCaseException {
		if(cipher == null) {
			cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
		}	
		if(pub == null) throw new AbnormalCaseException(); 
		// pubKeyStr is updated before parsing, so repeating the same string skips parsing, even if
		// parsing failed last time.
		if(!pubKeyStr.equals(pub)) {
			pubKeyStr = pub;			
			System.out.println("Here is pubKeyStr ....>"+pubKeyStr);
			ukeySpec = new X509EncodedKeySpec(Util.hexToByteArray(pubKeyStr));
			ukeyFactory = KeyFactory.getInstance("RSA");
			try {
				publicKey = ukeyFactory.generatePublic(ukeySpec);
				System.out.println("pubKeyHex:"  + Util.byteArrayToHex(publicKey.getEncoded()));
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			}
		}	
		return true;
	}

	/**
	 * Throws NoInitiateException while encryptedSecretKey is null or empty.
	 */
	public static String getEncryptedSecretKey() throws NoInitiateException {
		if (encryptedSecretKey == null || "".equals(encryptedSecretKey)) {
			throw new NoInitiateException();
		}
		return encryptedSecretKey;
	}
	

	public static String generateDecryptedTextByPubKey(String encryptedTextByteString)
			throws InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException, AbnormalCaseException {
		if(cipher == null) throw new AbnormalCaseException();
		String plainText = "";
		// hex string to byte array
		byte[] encryptedText = Util.hexToByteArray(encryptedTextByteString);
		// The cipher is re-initialised on each call, so a key changed by init applies to the next
		// decryption.
		cipher.init(Cipher.DECRYPT_MODE, publicKey);		
		byte[] output = cipher.doFinal(encryptedText);
		
		plainText = new String(output);
		return plainText;
	}
}
