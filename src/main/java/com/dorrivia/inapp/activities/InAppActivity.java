package com.dorrivia.inapp.activities;

import android.app.Activity;
import android.content.Intent;

import com.dorrivia.inapp.InApp;

/**
 * Same routing as the other bases: request code 1100 goes to InApp, anything else to Activity.
 */
public abstract class InAppActivity extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Pass on the purchase result to the helper for handling
		if(requestCode == 1100){
			InApp.handleBuyItemResult(requestCode, resultCode, data);
		} else {
			//not a purchase result, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
