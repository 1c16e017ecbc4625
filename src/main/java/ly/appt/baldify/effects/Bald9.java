/*
 * Models a free effect entry: a button drawable, a localized title, and the BaldifyModel.BALD9
 * mode, with zero price and an empty SKU string.
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class Bald9 extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.baldify_effect_plugs_bttn;
	}

	/**
	 * BALD9 is returned for both values of isMale, so there is no per-gender variant.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return BaldifyModel.BALD9;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.effect_plugs);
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
