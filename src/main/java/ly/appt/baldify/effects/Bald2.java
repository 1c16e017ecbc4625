/*
 * Presents a free effect entry that pairs a button drawable and a localized title with the
 * BaldifyModel.BALD2 mode, reporting zero price and no SKU.
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class Bald2 extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.baldify_effect_combover_bttn;
	}

	/**
	 * The mode does not depend on isMale; BALD2 is returned for both values.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return BaldifyModel.BALD2;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.effect_combover);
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
