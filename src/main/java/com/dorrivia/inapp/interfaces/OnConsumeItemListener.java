package com.dorrivia.inapp.interfaces;

/**
 * Only a success flag is passed; no item id comes back.
 */
public interface OnConsumeItemListener {
	/**
	 * Called with the result of a consumption
	 * @param success true if the item was consumed
	 */
	public void onConsumeItem(boolean success);
}
