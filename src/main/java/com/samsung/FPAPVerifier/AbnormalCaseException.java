/*
 * Checked exception that KeyVerifyHelper throws on a null key or a missing cipher.
 */
package com.samsung.FPAPVerifier;

public class AbnormalCaseException extends Exception {
}
