/*
 * Stand-in for Amazon's in-app purchasing listener (not part of this app): the answer of
 * PurchasingService.purchase.
 */
package com.amazon.device.iap;

public interface PurchasingListener {
    void onPurchaseResponse(String sku, boolean purchased);
}
