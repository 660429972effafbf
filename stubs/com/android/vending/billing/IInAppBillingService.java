/*
 * Stand-in for Google Play's billing service interface (IInAppBillingService, normally made from its AIDL).
 * Google Play is not rebuilt here: this holds the calls InApp makes, their Binder Stub, and Magasin,
 * a stand-in service that a host (a test) binds for the intent com.android.vending.billing.InAppBillingService.BIND.
 * Magasin answers unpaid: it owns nothing until a test's own call adds an item.
 */
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service bound in this process; there is no remote proxy here. */
		public static IInAppBillingService asInterface(IBinder obj) {
			return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** The store: its products (id and price) and what this user owns (nothing at first). */
	public static class Magasin extends Stub {
		/** The action of the store's purchase screen. */
		public static final String ACTION_ACHAT = "com.android.vending.billing.PURCHASE";

		private final Context context;
		private final Map<String, String> produits;
		private final ArrayList<String> achats = new ArrayList<String>();

		public Magasin(Context context, Map<String, String> produits) {
			this.context = context;
			this.produits = new TreeMap<String, String>(produits);
		}

		/** The store's purchase screen for a product. */
		public static Intent ecranAchat(String sku, String developerPayload) {
			return new Intent(ACTION_ACHAT).putExtra("ITEM_ID", sku).putExtra("DEVELOPER_PAYLOAD", developerPayload);
		}

		/** Only a test calls this: the user now owns the product. */
		public void ajouterAchat(String productId) {
			achats.add(productId);
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle bundle = new Bundle();
			if (!produits.containsKey(sku)) {
				bundle.putInt("RESPONSE_CODE", 4);
				return bundle;
			}
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, ecranAchat(sku, developerPayload), PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
			ArrayList<String> details = new ArrayList<String>();
			try {
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
					if (produits.containsKey(sku))
						details.add(new JSONObject().put("productId", sku).put("price", produits.get(sku)).toString());
			} catch (JSONException e) {
				throw new RemoteException(e.getMessage());
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("DETAILS_LIST", details);
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
			ArrayList<String> donnees = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			try {
				for (String sku : achats) {
					donnees.add(new JSONObject().put("productId", sku).put("packageName", packageName).toString());
					// Each signature is empty, unlike Google Play, which signs every purchase data
					// string.
					signatures.add("");
				}
			} catch (JSONException e) {
				throw new RemoteException(e.getMessage());
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(achats));
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", donnees);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}
	}
}
