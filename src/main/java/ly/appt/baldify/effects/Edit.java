/*
 * Describes a free face-adjustment entry whose title is the localized adjust-face string and whose
 * mode is BaldifyModel.EDIT, with zero price and an empty SKU.
 */
package ly.appt.baldify.effects;

import ly.appt.ApptlyApplication;
import ly.appt.IAB.PurchasableEffect;
import ly.appt.baldify.BaldifyModel;
import ly.appt.baldify.R;
import ly.appt.model.FreeEffectException;

public class Edit extends PurchasableEffect {

	@Override
	public int getImageResource() {
		return R.drawable.effect_edit_bttn;
	}

	@Override
	public String getTitle() {
		return ApptlyApplication.context().getString(R.string.adjust_face);

	}

	/**
	 * The EDIT mode is returned for both genders because isMale is never read.
	 */
	@Override
	public int getEffectMode(boolean isMale) {
		return BaldifyModel.EDIT;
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
