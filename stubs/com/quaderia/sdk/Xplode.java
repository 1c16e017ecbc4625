/*
 * Stand-in for the Xplode analytics SDK (com.quaderia.sdk, not part of this app): it only logs.
 */
package com.quaderia.sdk;

import android.content.Context;
import android.util.Log;

public final class Xplode {

    private static final String TAG = "Xplode";

    private Xplode() {
    }

    /** Logs a purchase of the SKU. */
    public static void logMonetization(Context context, String sku) {
        Log.i(TAG, "monetization: " + sku);
    }
}
