/*
 * Describes a free, zero-priced entry with an empty SKU whose title is the localized more-apps
 * action string and whose image is a fixed drawable.
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class MoreApps extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.effectify_zombify_136x136_bttn_off;
	}

	/**
	 * Returns the literal 10000 instead of a BaldifyModel constant; isMale is ignored.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return 10000;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.action_more_apps);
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
