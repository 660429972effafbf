/*
 * Receives purchase results forwarded by the fragments' onActivityResult.
 */
package com.dorrivia.inapp;

public interface InAppListener {
    public void codeReturn(String code);

    public void onBuyItem(int responseCode, String purchaseData, String dataSignature);
}
