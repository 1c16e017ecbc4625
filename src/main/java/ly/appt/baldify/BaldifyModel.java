/*
 * Connects the photo-editing screen to the native GL engine for bald effects. Each chosen Effect
 * is routed by its mode number: EDIT opens edit mode, BALD_SWEAT toggles sweat, 0/2/6 toggle a
 * cross effect from a companion app, 10000 opens more apps, and any other mode sets a bald level
 * (mode minus OFFSET). The bald level and cross-effect flags are written to an "effect" file in
 * the image directory. The constructor that takes only a directory reads that file back, and the
 * values it reads become the originals that didChangeEffect compares against. The effects and mix
 * scroll views are redrawn from the same fields, with highlight changes posted through a static
 * Handler.
 */
package ly.appt.baldify;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptly.glJni.GL2JNILib;

import ly.appt.ALAppController;
import ly.appt.ApptlyApplication;
import ly.appt.blazar.Model;
import ly.appt.effectpicker.EffectView;
import ly.appt.effectpicker.EffectsHorizontalScrollView;
import ly.appt.model.Effect;
import ly.appt.model.FaceVectors;
import ly.appt.model.FreeEffectException;
import ly.appt.newphoto.NewPhotoActivity;
import ly.appt.newphoto.ProductInterstitialFragment;

public class BaldifyModel extends Model {
	/**
	 * Mode numbers 200 to 212 map to bald levels 0 to 12 once OFFSET is subtracted; BALD_IAP and
	 * BALD_SWEAT mark the purchasable entries.
	 */
	public static final int BALD1 = 200;
	public static final int BALD2 = 201;
	public static final int BALD3 = 202;
	public static final int BALD4 = 203;
	public static final int BALD5 = 204;
	public static final int BALD6 = 205;
	public static final int BALD7 = 206;
	public static final int BALD8 = 207;
	public static final int BALD9 = 208;
	public static final int BALD10 = 209;
	public static final int BALD11= 210;
	public static final int BALD12 = 211;
	public static final int BALD13 = 212;
	public static final int BALD_IAP = 220;
	public static final int BALD_SWEAT = 221;

	/**
	 * SharedPreferences keys for purchases; IAP_key and IAP_key_sweat are also matched against an
	 * effect's SKU in showProductInterstitial.
	 */
	String IAP_key_original = "purchased_more_bald";
	String IAP_key = "more_balds";
	String IAP_key_sweat = "bald_sweat";

	public static final int EDIT = 100;
	public static final int OFFSET = 200;

	/**
	 * baldlevel is the live level; baldlevel_org holds the level read from the effect file so
	 * edits can be detected.
	 */
	protected int baldlevel, baldlevel_org;

	public FaceVectors face;
	public Bitmap bitmap;

	/**
	 * Static, so every instance posts its UI updates to the same Handler.
	 */
	private static final Handler handler = new Handler();

	/**
	 * Reopens a saved image: readEffectFile pushes the stored bald level and cross effects into
	 * the engine before initEffects and makeFatReq run, so the first render already shows them.
	 */
	public BaldifyModel(Context context, String imageDirPath) {
		super(context, imageDirPath);
		shouldResetEvent = false;
		isSetUp = false;
		readEffectFile();
		setLoaded();
		GL2JNILib gl2JNILib = engine.getGl2jniLib();
		gl2JNILib.initEffects();
		gl2JNILib.makeFatReq();
	}

	/**
	 * Creates a new image: the given effect is written to disk at once, with baldlevel still at
	 * its default of 0; bitmap and face are kept for writeFiles.
	 */
	public BaldifyModel(Context context, String imageDirPath, Bitmap bitmap, FaceVectors face, Effect effect, boolean isMale) {
		super(context, imageDirPath);
		this.isMale = isMale;
		initializeCreate(bitmap);
		saveEffect(effect);
		shouldResetEvent = true;
		isSetUp = true;
		this.face = face;
		this.bitmap = bitmap;
		GL2JNILib gl2JNILib = engine.getGl2jniLib();
		gl2JNILib.initEffects();
	}

	@Override
	public void setEffect(Effect effect) {
		GL2JNILib gl2JNILib = engine.getGl2jniLib();
		int effectMode = effect.getEffectMode(true);
		// cross effects: 0 = fat, 2 = old, 6 = beard
		if (effectMode == 0 || effectMode == 2 || effectMode == 6) {
			showProgressBar();
			switch (effectMode) {
			case 0:
				if (!ALAppController.isAppInstalled(effectMode)) {
					showCrossEffectDialog(ApptlyApplication.context().getString(R.string.fat_mix_title), ApptlyApplication.context()
							.getString(R.string.fat_mix_description), ALAppController.FATIFY_PACKAGE_NAME);
					return;
				}
				if (!bFatOn) {
					gl2JNILib.setCrossEffect(0, true);
				} else {
					gl2JNILib.setCrossEffect(0, false);
				}
				bFatOn = !bFatOn;
				break;
			case 2:
				if (!ALAppController.isAppInstalled(effectMode)) {
					showCrossEffectDialog(ApptlyApplication.context().getString(R.string.old_mix_title), ApptlyApplication.context()
							.getString(R.string.old_mix_description), ALAppController.OLDIFY_PACKAGE_NAME);
					return;
				}
				if (!bOldOn) {
					gl2JNILib.setCrossEffect(2, true);
				} else {
					gl2JNILib.setCrossEffect(2, false);
				}
				bOldOn = !bOldOn;
				break;
			case 6:
				if (!ALAppController.isAppInstalled(effectMode)) {
					showCrossEffectDialog(ApptlyApplication.context().getString(R.string.beard_mix_title), ApptlyApplication.context()
							.getString(R.string.beard_mix_description), ALAppController.BEARDIFY_PACKAGE_NAME);
					return;
				}
				if (!bBeardOn) {
					gl2JNILib.setCrossEffect(6, true);
				} else {
					gl2JNILib.setCrossEffect(6, false);
				}
				bBeardOn = !bBeardOn;
				break;
			}
			// Rebuilds the slot array: all slots are cleared to -1, then the active effects are
			// packed in the fixed order fat, old, beard. For example, old and beard on gives [2,
			// 6, -1, ...]. With all three on, index reaches 2, so at least three slots are needed.
			for (int i = 0; i < mCrossEffects.crossEffects.length; i++)
				mCrossEffects.crossEffects[i] = -1;

			int index = 0;
			if (bFatOn) {
				mCrossEffects.crossEffects[index] = 0;
				index++;
			}
			if (bOldOn) {
				mCrossEffects.crossEffects[index] = 2;
				index++;
			}
			if (bBeardOn) {
				mCrossEffects.crossEffects[index] = 6;
				index++;
			}
			// The UI is refreshed and the file saved before makeFatReq re-renders with the new
			// cross state.
			updateEffectsHorizontalScrollView();
			saveCurrentEffect();
			gl2JNILib.makeFatReq();
			hideProgressBar();
			return;
		}
		if (effectMode == EDIT) {
			prepareEditMode();
		} else if (effectMode == BALD_SWEAT) {
			// The sweat button's style is chosen from the state before the toggle: if sweating
			// now, it goes back to black and normal, otherwise blue and bold. The toggle itself
			// happens only when the container has children.
			EffectsHorizontalScrollView v = (EffectsHorizontalScrollView) ((NewPhotoActivity) mContext).findViewById(R.id.effects_scroll_view);
			final LinearLayout l = v.getContainer();
			if (l != null && l.getChildCount() > 0) {
				for (int x = 0; x < l.getChildCount(); x++) {
					EffectView v2 = (EffectView) l.getChildAt(x);
					if (v2 != null) {
						Effect e = v2.getEffect();

						int em = e.getEffectMode(true);
						if (em == BALD_SWEAT) {
							if (gl2JNILib.isSweating())
								v2.setEffectTextColorAndTypeface(Color.rgb(0, 0, 0), Typeface.NORMAL);
							else
								v2.setEffectTextColorAndTypeface(Color.rgb(0, 121, 223), Typeface.BOLD);
						}
					}
				}
				gl2JNILib.toggleSweat();
			}
		} else if (effectMode == 10000) {
			((NewPhotoActivity) mContext).showMoreApps();
		} else {

			// For example, BALD5 (204) minus OFFSET (200) gives level 4 for the engine and for the
			// button highlight.
			baldlevel = effectMode - BaldifyModel.OFFSET;
			showProgressBar();
			gl2JNILib.setBaldMode(baldlevel);
			gl2JNILib.makeFatReq();
			selectButtonAtIndex(baldlevel);
			hideProgressBar();
			super.setEffect(effect);
		}
	}

	/**
	 * Inside the posted runnable, every button's selection view and text style is reset. The last
	 * child whose mode minus OFFSET equals type is then shown in blue bold. If no child matches,
	 * index stays 0 and the first child is highlighted.
	 */
	void selectButtonAtIndex(int type) {
		EffectsHorizontalScrollView dsv = (EffectsHorizontalScrollView) ((NewPhotoActivity) mContext).findViewById(R.id.effects_scroll_view);
		final LinearLayout mContainer = dsv.getContainer();
		if (mContainer != null && mContainer.getChildCount() > 0) {
			final int typeFinal = type;
			handler.post(new Runnable() {
				@Override
				public void run() {
					int index = 0;
					for (int x = 0; x < mContainer.getChildCount(); x++) {
						EffectView ev = (EffectView) mContainer.getChildAt(x);
						if (ev != null) {
							ev.findViewById(R.id.selectionView).setVisibility(View.GONE);
							TextView tv = (TextView) ev.findViewById(R.id.effect_text);
							tv.setTextColor(Color.BLACK);
							tv.setTypeface(null, Typeface.NORMAL);
							if (ev.getEffect().getEffectMode(true) - BaldifyModel.OFFSET == typeFinal) {
								index = x;
							}
						}
					}
					EffectView ev = (EffectView) mContainer.getChildAt(index);
					if (ev != null) {
						TextView tv = (TextView) ev.findViewById(R.id.effect_text);
						tv.setTextColor(Color.rgb(0, 121, 223));
						tv.setTypeface(null, Typeface.BOLD);
					}
				}
			});
		}
	}

	void showTapTutorial() {
		((NewPhotoActivity) mContext).findViewById(R.id.tapTutorialImage).setVisibility(View.VISIBLE);
	}

	/* MODEL INTERFACE METHODS */

	@Override
	public void updateEffectsHorizontalScrollView() {
		// Runs the promotion check on each refresh, before the buttons are rebuilt.
		checkPromotion();

		EffectsHorizontalScrollView v = (EffectsHorizontalScrollView) ((NewPhotoActivity) mContext).findViewById(R.id.effects_scroll_view);
		// Buttons are added from the factory first. The highlight, update and mix tab refresh run
		// only once the container has children.
		v.addEffects(BaldifyEffectFactory.getEffects());
		LinearLayout l = v.getContainer();
		if (l != null && l.getChildCount() > 0) {
			selectButtonAtIndex(baldlevel);
			v.update();
			updateMixTab();
		}
	}

	/**
	 * When the promotion applies, it is redeemed at once. A background thread waits 3 seconds and
	 * then posts the popup fragment to the Handler. An interrupted sleep is ignored and the popup
	 * is still shown.
	 */
	void checkPromotion() {
		if (ALAppController.checkMyAppFree()) {
			ALAppController.redeemMyAppFree();
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (Exception ex) {

					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							((NewPhotoActivity) mContext).getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BaldifyPopupFragment())
									.addToBackStack(null).commit();
						}
					});

				}
			}.start();
		}
	}

	/**
	 * Styles each cross-effect button. If the companion app is installed, the on or off image
	 * follows the matching flag and the badge is hidden. If not, the badge is shown and the image
	 * is left unchanged. Modes other than 0, 2 and 6 keep resID at -1 and get only the black text.
	 */
	void updateMixTab() {
		EffectsHorizontalScrollView v = (EffectsHorizontalScrollView) ((NewPhotoActivity) mContext).findViewById(R.id.mix_scroll_view);
		v.addEffects(BaldifyEffectFactory.getCrossEffects());
		LinearLayout l = v.getContainer();
		if (l != null && l.getChildCount() > 0) {

			v.update();

			for (int x = 0; x < l.getChildCount(); x++) {
				EffectView v2 = (EffectView) l.getChildAt(x);
				if (v2 != null) {
					Effect e = v2.getEffect();
					int effectMode = e.getEffectMode(true);
					int resID = -1;
					((TextView) v2.findViewById(R.id.effect_text)).setTextColor(Color.BLACK);
					boolean purchased = ALAppController.isAppInstalled(effectMode);
					switch (effectMode) {
					case 0:
						if (purchased) {
							if (bFatOn) {
								resID = R.drawable.effectify_fatify_136x136_bttn_on;
							} else {
								resID = R.drawable.effectify_fatify_136x136_bttn_off;
							}
						} else {
							v2.findViewById(R.id.effect_image_badge).setVisibility(View.VISIBLE);
						}

						break;
					case 2:

						if (purchased) {
							if (bOldOn)
								resID = R.drawable.effectify_oldify_136x136_bttn_on;
							else
								resID = R.drawable.effectify_oldify_136x136_bttn_off;
						} else {
							v2.findViewById(R.id.effect_image_badge).setVisibility(View.VISIBLE);
						}

						break;
					case 6:

						if (purchased) {
							if (bBeardOn)
								resID = R.drawable.effectify_beardify_136x136_bttn_on;
							else
								resID = R.drawable.effectify_beardify_136x136_bttn_off;
						} else {
							v2.findViewById(R.id.effect_image_badge).setVisibility(View.VISIBLE);
						}

						break;
					}
					if (resID != -1)
						v2.setEffectButtonImage(resID);

					if (purchased) {
						v2.findViewById(R.id.effect_image_badge).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	@Override
	protected void readEffectFile() {
		// Loads the saved state and copies the bald level into both the live and original fields.
		// Each non-negative slot turns on the live flag, the original flag and the engine effect;
		// unknown codes are skipped. Flags are only ever set true here, never cleared.
		BaldifyEffectFile ef = BaldifyEffectFile.read(imageDirPath + "/effect");
		effect = ef.effect;
		mCrossEffects = ef.crossEffects;
		baldlevel = baldlevel_org= ef.baldlevel;

		GL2JNILib gl2JNILib = engine.getGl2jniLib();

		gl2JNILib.setBaldMode(baldlevel);

		for (int i = 0; i < mCrossEffects.crossEffects.length; i++) {
			if (mCrossEffects.crossEffects[i] >= 0) {
				switch (mCrossEffects.crossEffects[i]) {
				case 0:
					bFatOnOrg = true;
					bFatOn = true;
					gl2JNILib.setCrossEffect(0, true);
					break;
				case 2:
					bOldOnOrg = true;
					bOldOn = true;
					gl2JNILib.setCrossEffect(2, true);
					break;
				case 6:
					bBeardOnOrg = true;
					bBeardOn = true;
					gl2JNILib.setCrossEffect(6, true);
					break;
				}
			}
		}
	}

	@Override
	protected void saveEffect(Effect effect) {
		// Unlike saveCurrentEffect, this also replaces the stored effect before writing.
		this.effect = effect;
		BaldifyEffectFile ef = new BaldifyEffectFile(effect, baldlevel, mCrossEffects);
		ef.writeFile(imageDirPath + "/effect");
	}

	protected void saveCurrentEffect() {
		BaldifyEffectFile ef = new BaldifyEffectFile(effect, baldlevel, mCrossEffects);
		ef.writeFile(imageDirPath + "/effect");
	}

	@Override
	public void writeFiles() {
		// bitmap and face are set only by the seven-argument constructor; the other constructor
		// leaves them null.
		writeFiles(bitmap, face);
	}

	@Override
	public boolean didChangeEffect() {
		// For example, loaded at level 3 with fat on: choosing BALD5 gives level 4, so this
		// returns true. Going back to BALD4 restores level 3, and with fat still on it returns
		// false.
		return baldlevel != baldlevel_org || bFatOn != bFatOnOrg || bOldOn != bOldOnOrg || bBeardOn != bBeardOnOrg;
	}

	@Override
	public void handleActionUp() {
		ImageView iv = (ImageView) ((NewPhotoActivity) mContext).findViewById(R.id.edit_apply_button);
		GL2JNILib gl2JNILib = engine.getGl2jniLib();
		// The apply button turns green only once the engine reports enough editing.
		if (gl2JNILib.didEditEnough()) {
			iv.setBackgroundResource(R.drawable.oldify_kiosk_green_check_circle_bttn);
		} else {
			iv.setBackgroundResource(R.drawable.oldify_kiosk_check_circle_bttn);
		}
	}

	@Override
	public void unlockEffect(Effect effect) {
		super.unlockEffect(effect);

		SharedPreferences app_preferences = ALAppController.getSharedPreference();
		SharedPreferences.Editor editor = app_preferences.edit();
		int type = effect.getEffectMode(true);
		// BALD_IAP records both the current and the original purchase keys, which scrollToStore
		// checks. commit writes synchronously before the scroll view is rebuilt.
		switch (type) {
		case BALD_IAP:
			editor.putBoolean(IAP_key_original, true);
			editor.putBoolean(IAP_key, true);
			editor.commit();
			break;
		case BALD_SWEAT:
			editor.putBoolean(IAP_key_sweat, true);
			editor.commit();
			break;
		}
		updateEffectsHorizontalScrollView();
	}

	@Override
	public void prepareToGoBackToScrollView() {
		// Before returning to the effect list, a growing beard is finished and sweat is switched
		// off, so neither stays in a partial state.
		super.prepareToGoBackToScrollView();

		GL2JNILib gl2JNILib = engine.getGl2jniLib();
		if (gl2JNILib.isGrowingBeard()) {
			gl2JNILib.applyRipVanWinkle();
		}
		if (gl2JNILib.isSweating()) {
			gl2JNILib.toggleSweat();
		}
	}

	@Override
	public boolean showProductInterstitial(Effect e) {
		isShowingProductInterstitial = true;
		purchasingEffect = e;
		String title = "";
		String description = "";
		String sku = null;
		// A free effect throws here, leaving sku null. The fragment is then still shown, with
		// empty title, description and images.
		try {
			sku = e.getSKU();
		} catch (FreeEffectException ex) {
			ex.printStackTrace();
		}
		int[] images = {};
		// equals is called on the key, so a null sku simply fails to match.
		if (IAP_key.equals(sku)) {
			title = ApptlyApplication.context().getString(R.string.more_balds_title);
			description = ApptlyApplication.context().getString(R.string.more_balds_description);
			images = new int[] { R.drawable.baldify_interstitial_01, R.drawable.baldify_interstitial_04, R.drawable.baldify_interstitial_08,
					R.drawable.baldify_interstitial_09, R.drawable.baldify_interstitial_11 };
		} else if (IAP_key_sweat.equals(sku)) {
			title = ApptlyApplication.context().getString(R.string.bald_sweat_title);
			description = ApptlyApplication.context().getString(R.string.bald_sweat_description);
			images = new int[] { R.drawable.baldify_interstitial_sweat };
		}

		// The fragment is added to the back stack under its class name. The method then returns
		// true on every path.
		productInterstitialFragment = ProductInterstitialFragment.newInstance(title, description, images, sku);
		((NewPhotoActivity) mContext).getSupportFragmentManager().beginTransaction().add(android.R.id.content, productInterstitialFragment)
				.addToBackStack(ProductInterstitialFragment.class.getName()).commit();

		return true;

	}
	
	@Override
	public void setSelectedEffect() {
		// Marks the stored effect as selected in the effects list.
		EffectsHorizontalScrollView sv = (EffectsHorizontalScrollView) ((NewPhotoActivity) mContext).findViewById(R.id.effects_scroll_view);
		sv.setSelectedEffect(this.effect);
	}
	
	@Override
	public void scrollToStore() {
		EffectsHorizontalScrollView v = (EffectsHorizontalScrollView) ((NewPhotoActivity) mContext).findViewById(R.id.effects_scroll_view);
		LinearLayout l = v.getContainer();

		if (l != null && l.getChildCount() > 0) {

			SharedPreferences app_preferences = ALAppController.getSharedPreference();
			boolean IAP_BOUGHT = app_preferences.getBoolean(IAP_key, false);
			boolean IAP_BOUGHT_ORG = app_preferences.getBoolean(IAP_key_original, false);

			// Only while neither purchase key is set does this select the last BALD_IAP button
			// found in the list.
			if (!IAP_BOUGHT && !IAP_BOUGHT_ORG) { // make sure they haven't bought
													// yet...
				Effect taggedEff = null;
				for (int x = 0; x < l.getChildCount(); x++) {
					EffectView v2 = (EffectView) l.getChildAt(x);
					if (v2 != null) {
						Effect e = v2.getEffect();
						if (e.getEffectMode(true) == BaldifyModel.BALD_IAP) {
							taggedEff = e;
						}
					}
				}
				if (taggedEff != null)
					v.setSelectedEffect(taggedEff);
			}
		}

	}
}
