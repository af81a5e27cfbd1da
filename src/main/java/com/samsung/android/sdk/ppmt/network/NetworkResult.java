/*
 * Immutable outcome of a network call: a success flag, an HTTP status or internal error code, and
 * an optional message left null by the two-argument constructor.
 */
package com.samsung.android.sdk.ppmt.network;

public class NetworkResult {

	// fields
	public final boolean isSuccess;

	public final int responseCode;

	public final String responseMsg;

	// constructor
	public NetworkResult(boolean isSuccess, int responseCode) {
		this.isSuccess = isSuccess;
		this.responseCode = responseCode;
		this.responseMsg = null;
	}

	public NetworkResult(boolean isSuccess, int responseCode, String responseMsg) {
		this.isSuccess = isSuccess;
		this.responseCode = responseCode;
		this.responseMsg = responseMsg;
	}

}
