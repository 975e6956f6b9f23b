/*
 * Works as a bridge with no layout. On create it forwards the caller's packageName and payInfo to
 * an external payment activity, then turns that activity's reply into a BillingResult for the
 * static purchaseListener. It checks the primary action with PackageManager first and uses a
 * fallback action when nothing resolves. Every onActivityResult, whatever its codes, ends by
 * setting normalExit and finishing. So onDestroy sends response 9 only when the activity dies
 * before any result arrives.
 */
package com.xiaomi.billingclient.ui;

import iap.sdk.core.data.PurchaseParser;
import iap.sdk.core.util.WindowUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProxyBillingActivity extends Activity {
    public static PurchasesUpdatedListener purchaseListener;
    public final String logTag = ProxyBillingActivity.class.getSimpleName();
    public boolean normalExit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this.logTag, "onCreate");
        WindowUtils.setupWindow(this);
        Intent intent = this.getIntent();
        if (intent != null) {
            // If the launch fails, it is only logged and the activity stays open. When it is later
            // destroyed, normalExit is still false and onDestroy reports "Payment unknown".
            try {
                Intent globalIntent = new Intent("com.xiaomi.global.payment.PAYMENT");
                PackageManager pm = this.getPackageManager();
                List<ResolveInfo> resolveInfo = pm.queryIntentActivities(globalIntent, 0x10000);
                // A null or empty match list counts as no handler, which selects the fallback
                // action.
                boolean resolveExist = resolveInfo != null && resolveInfo.size() > 0;
                if (!resolveExist) {
                    Log.d(this.logTag, "use reserve");
                    globalIntent = new Intent("android.intent.action.PAYMENT");
                }
                globalIntent.putExtra("flag", "developer");
                // Extras are copied unchanged, so a missing packageName or payInfo is passed on as
                // null.
                globalIntent.putExtra("packageName", intent.getStringExtra("packageName"));
                globalIntent.putExtra("payInfo", intent.getStringExtra("payInfo"));
                this.startActivityForResult(globalIntent, 100);
            } catch (Exception e) {
                Log.d(this.logTag, "start launch fail = " + e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 with code 200 and non-null data calls the listener. Any other reply
        // still finishes with normalExit set, so no callback is sent at all.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            String flag = data.getStringExtra("backFlag");
            Log.d(this.logTag, "flag = " + flag);
            boolean errPurchases = false;
            BillingResult.Builder builder = BillingResult.newBuilder();
            List<Purchase> purchasesList = new ArrayList<>();
            // "cancel" maps to code 1, and "payment" maps to 0 or 9. Any other flag, including
            // null, sends whatever the builder holds by default, with an empty list.
            if (TextUtils.equals(flag, "cancel")) {
                builder.setDebugMessage("User pressed back or canceled a dialog");
                builder.setResponseCode(1);
            } else if (TextUtils.equals(flag, "payment")) {
                String signedData = data.getStringExtra("purchase");
                // The array has a single element, so the loop sets errPurchases exactly when the
                // one signed string is null or empty.
                String[] strArray = new String[]{signedData};

                for (String s : strArray) {
                    if (TextUtils.isEmpty(s)) {
                        errPurchases = true;
                        break;
                    }
                }

                if (errPurchases) {
                    builder.setDebugMessage("Payment unknown");
                    builder.setResponseCode(9);
                } else {
                    builder.setDebugMessage("Payment success");
                    builder.setResponseCode(0);
                    // A success whose purchase string is invalid still reports code 0, but with an
                    // empty list.
                    if (!PurchaseParser.isInvalid(signedData)) {
                        Purchase purchase = PurchaseParser.parse(signedData);
                        purchasesList.add(purchase);
                    }
                }
            }

            if (purchaseListener != null) {
                purchaseListener.onPurchasesUpdated(builder.build(), purchasesList);
            }
        }

        // The sleep runs on the UI thread and delays finish by 100 ms.
        SystemClock.sleep(100L);
        // It is set before finish so that onDestroy does not send a second "Payment unknown"
        // callback.
        this.normalExit = true;
        this.finish();
    }

    @Override
    public void onDestroy() {
        Log.d(this.logTag, "onDestroy.mNormalExit == "
                + this.normalExit);
        if (!this.normalExit && purchaseListener != null) {
            BillingResult.Builder builder = BillingResult.newBuilder();
            builder.setDebugMessage("Payment unknown");
            builder.setResponseCode(9);
            purchaseListener.onPurchasesUpdated(builder.build(), Collections.emptyList());
        }

        super.onDestroy();
    }
}
