package com.dorrivia.inapp.interfaces;

/**
 * Argument order: the ownership flag comes first, then whether the check succeeded.
 */
public interface OnIsAlreadyPurchasedListener {
	/**
	 * Called with the result of the purchase check
	 * @param isAlreadyPurchased true if the item is already purchased
	 * @param success true if the check succeeded
	 */
	public void onIsAlreadyPurchased(boolean isAlreadyPurchased, boolean success);
}
