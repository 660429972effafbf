/*
 * Callback with a tapped zone's index and the tap point in view pixels.
 */
package com.dorrivia.clickableiv;

import android.graphics.Point;

public interface OnZoneClickListener {
	
	void onZoneClick(int pPosition, Point pPoint); 

}
