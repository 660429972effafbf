package com.dorrivia.inapp.interfaces;

/**
 * Implemented by callers who want the outcome of a purchase.
 */
public interface OnBuyItemListener {
	/**
	 * Called with the result of a purchase
	 * @param success true if the purchase succeeded
	 * @param sku : id of the purchased item
	 */
	public void onBuyItem(boolean success, String sku);
}
