/*
 * Platform Fragment base class that decodes billing purchase results and offers static
 * pass-throughs to the deprecated InApp calls. A subclass hosting a purchase started with buyItem
 * gets the activity result here. For request code 1100, equal to InApp.REQUEST_CODE, the result is
 * split into response code, purchase data and signature. These go to the listener registered with
 * setInAppListener.
 */
package com.dorrivia.inapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

@SuppressLint("NewApi")
public abstract class InAppFragment extends Fragment {
    
    @Override
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
      if (requestCode == 1100)
      {
        // A missing RESPONSE_CODE extra reads as 0, the billing ok code, so a listener should
        // still check purchaseData for null.
        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // With no InAppListener registered, the result is dropped.
        if (InApp.inAppListener != null) {
          InApp.inAppListener.onBuyItem(responseCode, purchaseData, dataSignature);
        }
      }
    }

    /**
     * Each static method below forwards unchanged to the InApp method of the same name, so InApp's
     * binding-order rules hold here too.
     */
    @Deprecated
    public static void buyItem(Activity activity, String itemID)
            throws RemoteException, IntentSender.SendIntentException {
        InApp.buyItem(activity, itemID);
    }

    @Deprecated
    public static void connectService(Activity a) {
        InApp.connectService(a);
    }

    @Deprecated
    public static void disconnectService(Activity a) {
        InApp.disconnectService(a);
    }

    @Deprecated
    public static TreeMap<String, List<String>> getList(Activity activity,
            ArrayList<String> skuList) throws RemoteException, JSONException {
        return InApp.getList(activity, skuList);
    }

    @Deprecated
    public static List<String> getOwnedItems(Activity activity)
            throws RemoteException {
        return InApp.getOwnedItems(activity);
    }

    @Deprecated
    public static boolean isAlreadyPurchased(Activity a,
            String itemID) throws RemoteException {
        return InApp.isAlreadyPurchased(a, itemID);
    }

    @Deprecated
    public static void setInAppConnectedListener(
            InAppConnectedListener listener) {
        InApp.setInAppConnectedListener(listener);
    }

    @Deprecated
    public static void setInAppListener(InAppListener listener) {
        InApp.setInAppListener(listener);
    }

    @Deprecated
    public static String verifyResultBuy(int resultCode, String purchaseData,
            String signature) throws JSONException {
        return InApp.verifyResultBuy(resultCode, purchaseData, signature);
    }

    @Deprecated
    public static List<String> getOwnedItems(Activity activity, String itemID)
            throws RemoteException {
        // Returns null for every input and never contacts the service; the one-argument
        // getOwnedItems is the one that fetches data.
        return null;
    }
}
