/*
 * Provides a free effect entry with a button drawable, a title from string resources, and the
 * BaldifyModel.BALD7 mode, reporting no price and an empty SKU.
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class Bald7 extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.baldify_effect_gorbachev_bttn;
	}

	/**
	 * isMale is not read, so the mode is BALD7 for every caller.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return BaldifyModel.BALD7;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.effect_birthmark);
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
