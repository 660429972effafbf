/*
 * Callback run after setBottomView has measured and collapsed the new bottom view.
 */
package com.dorrivia.slidingdrawer;

public interface OnLoadedListener {
	public void onLoaded();
}
