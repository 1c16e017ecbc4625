/*
 * Stand-in for Google Play's in-app billing service (not part of this app). It answers every
 * purchase unpaid and owns nothing: a SKU counts as bought only after a test's own call to
 * markBoughtForTest. The licence key is only passed on; nothing here makes or checks one.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class InAppBillingService {

    private static final String TAG = "InAppBillingService";

    /** SKUs a test marked bought. */
    private static final Set<String> sBoughtForTest = new HashSet<String>();

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean purchased);
    }

    private InAppBillingService() {
    }

    /**
     * Answers the listener at once: purchased only when a test marked the SKU bought.
     */
    public static void purchase(Activity activity, String sku, String licenseKey, PurchaseListener listener) {
        boolean purchased = sBoughtForTest.contains(sku);
        Log.i(TAG, "purchase " + sku + ": " + (purchased ? "bought" : "not paid"));
        listener.onPurchaseFinished(sku, purchased);
    }

    /** Test only: the next purchase of this SKU answers bought. */
    public static void markBoughtForTest(String sku) {
        sBoughtForTest.add(sku);
    }

    /** Test only: forgets every SKU marked bought. */
    public static void resetForTest() {
        sBoughtForTest.clear();
    }
}
