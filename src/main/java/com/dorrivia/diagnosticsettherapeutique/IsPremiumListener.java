/*
 * Callback that receives the result of a premium status check.
 */
package com.dorrivia.diagnosticsettherapeutique;

public interface IsPremiumListener {
	public void isPremium(boolean isPremium);
}
