/*
 * Describes a free effect entry: button drawable, title resolved from string resources, and the
 * BaldifyModel.BALD12 mode, with a zero price and an empty SKU.
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class Bald12 extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.baldify_effect_samurai_bttn;
	}

	/**
	 * The isMale argument has no effect; BALD12 is returned in every case.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return BaldifyModel.BALD12;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.effect_samurai);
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
