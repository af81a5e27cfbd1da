/*
 * Checked exception getEncryptedSecretKey throws while no secret key is stored.
 */
package com.samsung.FPAPVerifier;

public class NoInitiateException extends Exception {
}
