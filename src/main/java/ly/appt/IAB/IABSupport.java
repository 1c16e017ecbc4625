package ly.appt.IAB;

import android.app.Activity;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import ly.appt.ALAppController;
import ly.appt.model.Effect;
import ly.appt.model.FreeEffectException;

/**
 * In-app purchases through Google Play's billing service. A bought effect is the boolean preference
 * named by its SKU, which Model.unlockEffect writes; this class only reads it and does not unlock.
 */
public class IABSupport {

    private static final String TAG = "IABSupport";

    private static IABSupport sInstance;

    public static IABSupport getInstance() {
        if (sInstance == null) {
            sInstance = new IABSupport();
        }
        return sInstance;
    }

    private IABSupport() {
    }

    /**
     * True for a free effect, or when the preference named by the effect's SKU is set.
     */
    public boolean isPurchased(Effect effect) {
        if (effect.isFree()) {
            return true;
        }
        try {
            return ALAppController.getSharedPreference().getBoolean(effect.getSKU(), false);
        } catch (FreeEffectException e) {
            return true;
        }
    }

    /**
     * Starts the purchase of the effect's SKU with the app's licence code. The callback gets
     * success() when the store answers that the SKU was bought, error() otherwise (also for a free
     * effect, which has nothing to buy).
     */
    public void purchaseEffect(Activity activity, Effect effect, final IABSupportCallback callback) {
        String sku;
        try {
            sku = effect.getSKU();
        } catch (FreeEffectException e) {
            Log.e(TAG, "free effect, nothing to purchase");
            callback.error();
            return;
        }

        InAppBillingService.purchase(activity, sku, ALAppController.getLicenseCode(),
                new InAppBillingService.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(String sku, boolean purchased) {
                        if (purchased) {
                            callback.success();
                        } else {
                            callback.error();
                        }
                    }
                });
    }
}
