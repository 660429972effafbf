package com.dorrivia.inapp.activities;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.dorrivia.inapp.InApp;

/**
 * Calling super for other codes lets FragmentActivity deliver them to fragments; only 1100 goes to
 * InApp.
 */
public abstract class InAppFragmentActivity extends FragmentActivity {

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
