/*
 * Stand-in for Google's billing sample IabResult: the outcome of a billing call (0 is success).
 */
package com.android.vending.billing.util;

public class IabResult {
	private final int response;

	/**
	 * Ignores the message, unlike the sample, which keeps it.
	 */
	public IabResult(int response, String message) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
