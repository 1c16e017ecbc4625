/*
 * Describes a free entry with a Fatify button drawable and a fixed English title, zero price and
 * an empty SKU, whose mode is a bare number.
 */
package ly.appt.baldify.effects;

import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class CrossEffectFatify extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.effectify_fatify_136x136_bttn_iap;
	}

	/**
	 * Returns the literal 0, not a BaldifyModel constant, whatever isMale is.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return 0;
	}

	/**
	 * A fixed string rather than a resource lookup, so it is never localized.
	 */
	@Override
	public String getTitle() {
		return "Fatify";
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
