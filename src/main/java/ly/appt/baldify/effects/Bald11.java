/*
 * Supplies a free effect entry with a button drawable, a localized title, and the
 * BaldifyModel.BALD11 mode, reporting price 0 and an empty SKU.
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class Bald11 extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.baldify_effect_sweat_bttn;
	}

	/**
	 * isMale is not consulted; the same BALD11 constant is returned for both values.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return BaldifyModel.BALD11;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.effect_sweat);
	}

	@Override
	public boolean isFree() {
		return true;
	}

	@Override
	public double getPrice() throws FreeEffectException {
		return 0;
	}

	@Override
	public String getSKU() {
		return "";
	}
}
