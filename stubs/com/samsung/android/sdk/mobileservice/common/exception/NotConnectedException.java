/* Stand-in for the maker's sign-in SDK (mobile service), a sign-in service that is not rebuilt: the session never connects (signed out). */
package com.samsung.android.sdk.mobileservice.common.exception;

public class NotConnectedException extends Exception {
}
