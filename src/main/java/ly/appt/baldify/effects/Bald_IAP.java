/*
 * Describes the one paid pack entry here: pack drawable, localized title, and the
 * BaldifyModel.BALD_IAP mode, reported as not free at a fixed 0.99 with SKU "more_balds".
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class Bald_IAP extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.baldify_effect_pack;
	}

	@Override
	public int getEffectMode(boolean isMale) {
		return BaldifyModel.BALD_IAP;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.effect_addhair);
	}

	@Override
	public boolean isFree() {
		return false;
	}

	/**
	 * A hard-coded literal; FreeEffectException is declared but never thrown by this override.
	 */
	@Override
	public double getPrice() throws FreeEffectException {
		return 0.99;
	}

	@Override
	public String getSKU() {
		return "more_balds";
	}
	
}
