/*
 * Stand-in for Google's billing sample Purchase: an owned item, read from the store's
 * INAPP_PURCHASE_DATA JSON (productId, developerPayload).
 */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// Throws when productId is absent; the sample uses optString.
		sku = o.getString("productId");
		developerPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
