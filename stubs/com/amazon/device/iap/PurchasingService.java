/*
 * Stand-in for Amazon's in-app purchasing service (not part of this app). It answers every
 * purchase unpaid and owns nothing. Only the Amazon build reaches it; this build is not that one.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.util.Log;

public final class PurchasingService {

    private static final String TAG = "PurchasingService";

    private PurchasingService() {
    }

    /**
     * Answers the listener at once: not paid.
     */
    public static void purchase(Context context, String sku, PurchasingListener listener) {
        Log.i(TAG, "purchase " + sku + ": not paid");
        listener.onPurchaseResponse(sku, false);
    }
}
