/*
 * Stand-in for Amazon's in-app purchasing service (not part of this app). It answers every
 * purchase unpaid and owns nothing: a SKU counts as bought only after a test's own call to
 * markBoughtForTest.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class PurchasingService {

    private static final String TAG = "PurchasingService";

    /** SKUs a test marked bought. */
    private static final Set<String> sBoughtForTest = new HashSet<String>();

    private PurchasingService() {
    }

    /**
     * Answers the listener at once: purchased only when a test marked the SKU bought.
     */
    public static void purchase(Context context, String sku, PurchasingListener listener) {
        boolean purchased = sBoughtForTest.contains(sku);
        Log.i(TAG, "purchase " + sku + ": " + (purchased ? "bought" : "not paid"));
        listener.onPurchaseResponse(sku, purchased);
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
