/*
 * Stand-in for the Google Play In-app Billing v3 helper (IabHelper and its IabResult, Inventory and
 * Purchase), which talked to a billing service that Google Play no longer offers. There is no such
 * service here: set-up answers "billing unavailable" (3) and every later call fails the same way;
 * nothing is ever bought.
 */
package com.weldatra.paysdk.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    private static final IabResult UNAVAILABLE = new IabResult(3, "Billing service unavailable on device.");

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(UNAVAILABLE);
    }

    /**
     * Answers even though set-up failed; the sample IabHelper throws IllegalStateException here,
     * and in consumeAsync and launchPurchaseFlow, unless set-up succeeded.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(UNAVAILABLE, new Inventory());
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        listener.onConsumeFinished(purchase, UNAVAILABLE);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        listener.onIabPurchaseFinished(UNAVAILABLE, null);
    }

    /**
     * Always false, even for a purchase flow's request code, where the sample returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }
}
