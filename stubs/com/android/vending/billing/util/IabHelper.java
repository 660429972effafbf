/*
 * Stand-in for Google's billing sample IabHelper. There is no Google Play here: setup succeeds,
 * a purchase asks for the store's purchase screen with startActivityForResult and waits for its result
 * (handleActivityResult). Only RESULT_OK with INAPP_PURCHASE_DATA, which only a test delivers, is a purchase;
 * anything else fails, unpaid. Items bought are owned for the rest of this process.
 */
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final Map<String, Purchase> possedes = new HashMap<String, Purchase>();

	private int requestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup"));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		this.requestCode = requestCode;
		this.purchaseListener = listener;
		activity.startActivityForResult(IInAppBillingService.Magasin.ecranAchat(sku, extraData), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if (resultCode == Activity.RESULT_OK && purchaseData != null) {
			try {
				// No signature check, unlike the sample helper, which verifies the purchase
				// against the public key.
				Purchase purchase = new Purchase(purchaseData);
				possedes.put(purchase.getSku(), purchase);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase"), purchase);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not made"), null);
		return true;
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		// Calls back at once on the caller's thread, unlike the sample helper's background query.
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory"), new Inventory(possedes));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		boolean possede = possedes.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase, new IabResult(possede ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Consume"));
	}

	public void dispose() {
		purchaseListener = null;
	}
}
