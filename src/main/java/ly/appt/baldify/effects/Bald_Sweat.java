/*
 * Describes a paid effect with the BaldifyModel.BALD_SWEAT mode; it shares its button drawable and
 * title string with Bald11, but reports not free, 0.99, and SKU "bald_sweat".
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class Bald_Sweat extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.baldify_effect_sweat_bttn;
	}

	/**
	 * isMale is ignored, so BALD_SWEAT is returned in every case.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return BaldifyModel.BALD_SWEAT;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.effect_sweat);
	}

	@Override
	public boolean isFree() {
		return false;
	}

	@Override
	public double getPrice() throws FreeEffectException {
		return 0.99;
	}

	@Override
	public String getSKU() {
		return "bald_sweat";
	}
	
}
