/*
 * Wraps Google Play in-app billing in static helpers of two kinds. The deprecated helpers talk to
 * the billing service directly. connectService binds mServiceConn, which stores the binder in
 * mService and then notifies the connected listener. buyItem, getList and getOwnedItems then call
 * mService. Each newer helper builds its own IabHelper from the public key and runs its async
 * setup. It then launches a purchase, consumes an item or queries the inventory, reports the
 * result to a listener and disposes the helper. A newer purchase finishes only when the activity
 * hands its result to handleBuyItemResult, which reaches that helper through the shared static
 * mHelper.
 */
package com.dorrivia.inapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.dorrivia.inapp.interfaces.OnBuyItemListener;
import com.dorrivia.inapp.interfaces.OnConsumeItemListener;
import com.dorrivia.inapp.interfaces.OnIsAlreadyPurchasedListener;
import com.steph.cryptaes.Crypt;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the binding, the listeners and the pending purchase helper are shared
 * by all callers in the process.
 */
public class InApp {
    /**
     * Request code for each purchase flow started here; the fragments' onActivityResult tests the
     * literal 1100, so changing this value means changing them too.
     */
    public final static int REQUEST_CODE = 1100;

    /**
     * Bound billing service: null until onServiceConnected runs and null again after
     * onServiceDisconnected, so the deprecated calls that use it need a live connection.
     */
    @Deprecated
    private static IInAppBillingService mService;
    @Deprecated
    protected static InAppConnectedListener inAppConnectedListener;
    @Deprecated
    protected static InAppListener inAppListener;

    /**
     * The one connection object used by both connectService and disconnectService; unbinding only
     * matches the object that was bound.
     */
    @Deprecated
    protected static ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // The listener runs after mService is assigned, so it can start using the deprecated
            // calls at once.
            if (inAppConnectedListener != null)
                inAppConnectedListener.connected();
        }
    };

    /**
     * Helper of the most recent purchase started by the newer buyItem; each call replaces it, and
     * handleBuyItemResult forwards to whichever helper it holds.
     */
    static IabHelper mHelper;

    /**
     * Asks the bound service for a buy intent (API version 3, type inapp, no payload) and launches
     * it. The outcome returns to onActivityResult with REQUEST_CODE, where the fragments unpack
     * it.
     */
    @Deprecated
    public static void buyItem(Activity activity, String itemID) throws RemoteException, IntentSender.SendIntentException {
        Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(),
                itemID, "inapp", null);
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                Integer.valueOf(0));
    }

    /**
     * Starts a purchase only when the Play Store billing service resolves. The outcome reaches
     * listener asynchronously, and the activity must forward its onActivityResult to
     * handleBuyItemResult for the flow to complete.
     */
    public static void buyItem(final Activity activity, final String productId, String publicKey, final String payload, final OnBuyItemListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(serviceIntent, 0);

        if (resolveInfo != null) {
            mHelper = new IabHelper(activity, publicKey);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        mHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                // Success needs an ok result, a non-null purchase and a returned
                                // payload equal to the sent one. For example, sending "x" and
                                // getting back "y" reports false with "y". With no purchase the
                                // second argument is empty.
                                if (listener != null)
                                    listener.onBuyItem(result.isSuccess() && info != null && info.getDeveloperPayload().equals(payload), info != null ? info.getDeveloperPayload() : "");
                                // The helper is disposed on every outcome, but mHelper keeps
                                // referring to it until the next buyItem call.
                                mHelper.dispose();
                            }
                        }, payload);
                    } else {
                        if (listener != null)
                            listener.onBuyItem(false, "");
                        mHelper.dispose();
                    }
                }
            });
        }
    }

    /**
     * Only starts the asynchronous bind; mService becomes usable once onServiceConnected has run.
     */
    @Deprecated
    public static void connectService(Activity activity) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Consumes the owned purchase of productId. It reports false when setup fails, when the
     * inventory query fails or when no purchase of that product is owned.
     */
    public static void consumeItem(final Activity activity, final String productId, String publicKey, final OnConsumeItemListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(serviceIntent, 0);

        if (resolveInfo != null) {
            final IabHelper helper = new IabHelper(activity, publicKey);
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        // The inventory is queried because consumeAsync needs the Purchase record,
                        // not just the id; true also asks for item details.
                        helper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                if (result.isSuccess() && inv.hasPurchase(productId)) {
                                    helper.consumeAsync(inv.getPurchase(productId), new IabHelper.OnConsumeFinishedListener() {
                                        @Override
                                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                                            if (listener != null)
                                                listener.onConsumeItem(result.isSuccess());
                                            helper.dispose();
                                        }
                                    });
                                } else {
                                    if (listener != null)
                                        listener.onConsumeItem(false);
                                    helper.dispose();
                                }
                            }
                        });
                    } else {
                        listener.onConsumeItem(false);
                        helper.dispose();
                    }
                }
            });
        }
    }

    @Deprecated
    public static void disconnectService(Activity activity) {
        // Unbinding something not bound throws, and the exception is printed and swallowed, so a
        // second call or a call without connectService does not propagate an error.
        try {
            activity.unbindService(mServiceConn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the device's ANDROID_ID and the package name with "1" appended to Crypt.crypt. The
     * resulting string depends on device and app and can be given to buyItem as its payload.
     */
    public static String generatePayload(Activity activity) {
        String deviceID = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return Crypt.crypt(deviceID, activity.getPackageName() + "1");
    }

    // Returns the product ids and prices of the given SKUs, keyed by PRODUCT_ID and PRICE
    @Deprecated
    public static TreeMap<String, List<String>> getList(Activity activity, ArrayList<String> skuList) throws RemoteException, JSONException {
        // Both keys are always put, so on a failed query (response not 0) the caller still gets
        // two lists, just empty ones.
        TreeMap<String, List<String>> map = new TreeMap<String, List<String>>();
        List<String> productId = new ArrayList<String>();
        List<String> price = new ArrayList<String>();

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        Bundle skuDetails = mService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            // The two lists line up by index; for example, details for a and b give productId [a,
            // b] and price [price of a, price of b].
            for (String thisResponse : responseList) {
                JSONObject object = new JSONObject(thisResponse);
                productId.add(object.getString(PRODUCT_ID));
                price.add(object.getString(PRICE));
            }
        }

        map.put(PRODUCT_ID, productId);
        map.put(PRICE, price);

        return map;
    }

    // Each owned item adds its purchase data, signature and sku, in that order
    @Deprecated
    public static List<String> getOwnedItems(Activity activity) throws RemoteException {
        try {
            // The bind started here is released in the finally block, so the call leaves no
            // connection behind.
            connectService(activity);
            List<String> ownedSkus = new ArrayList<String>();

            // "start" marks the first page and is sent as a null token; each later page sends the
            // token the service returned.
            String continuationToken = "start";

            while (continuationToken != null) {
                Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(),
                        "inapp", continuationToken.equals("start") ? null : continuationToken);
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> purchaseDatas = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    ArrayList<String> skus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    // A null token means no further pages and ends the loop; a non-zero response
                    // code also ends it, keeping what was already gathered.
                    continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                    // Three strings per purchase: with two purchases the list holds 6 entries, and
                    // the sku of purchase k sits at index 3k+2.
                    for (int i = 0; i < purchaseDatas.size(); ++i) {
                        ownedSkus.add(purchaseDatas.get(i));
                        ownedSkus.add(signatures.get(i));
                        ownedSkus.add(skus.get(i));
                    }
                } else {
                    continuationToken = null;
                }
            }

            return ownedSkus;
        } finally {
            disconnectService(activity);
        }
    }

    /**
     * Feeds the activity result to the helper of the last newer buyItem call; call it from the
     * activity's onActivityResult.
     */
    public static void handleBuyItemResult(int requestCode, int resultCode, Intent data) {
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The second listener argument says whether the check could be made. (true, true) means owned,
     * (false, true) means not owned, and (false, false) means setup or the query failed.
     */
    public static void isAlreadyPurchased(final Activity activity, final String productId, String publicKey, final OnIsAlreadyPurchasedListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");

        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentServices(serviceIntent, 0);

        if (resolveInfo != null) {
            final IabHelper helper = new IabHelper(activity, publicKey);
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (result.isSuccess()) {
                        helper.queryInventoryAsync(true, new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                if (result.isSuccess()) {
                                    if (listener != null)
                                        listener.onIsAlreadyPurchased(inventory != null && inventory.hasPurchase(productId), true);
                                } else {
                                    if (listener != null)
                                        listener.onIsAlreadyPurchased(false, false);
                                }

                                helper.dispose();
                            }
                        });
                    } else {
                        if (listener != null)
                            listener.onIsAlreadyPurchased(false, false);
                        helper.dispose();
                    }
                }
            });
        } else {
            // No billing service resolved, so ownership is reported as unknown.
            listener.onIsAlreadyPurchased(false, false);
        }
    }

    @Deprecated
    public static boolean isAlreadyPurchased(Activity activity, String productId) throws RemoteException {
        // Matches because getOwnedItems stores each sku as its own entry, every third string.
        return getOwnedItems(activity).indexOf(productId) != -1;
    }

    @Deprecated
    public static void setInAppConnectedListener(InAppConnectedListener listener) {
        inAppConnectedListener = listener;
    }

    @Deprecated
    public static void setInAppListener(InAppListener listener) {
        inAppListener = listener;
    }

    @Deprecated
    public static String verifyResultBuy(int resultCode, String purchaseData, String signature) throws JSONException {
        String sku = null;
        // -1 is Activity.RESULT_OK. Any other code returns null without parsing; otherwise the
        // productId field of the purchase JSON is returned.
        if (resultCode == -1) {
            JSONObject jo = new JSONObject(purchaseData);
            sku = jo.getString(PRODUCT_ID);
        }
        return sku;
    }

    /**
     * Keys of the map from getList and also the JSON field names read from each details and
     * purchase entry.
     */
    @Deprecated
    public static final String PRICE = "price";
    @Deprecated
    public static final String PRODUCT_ID = "productId";


}
