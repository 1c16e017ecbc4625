/*
 * Binds the views of an inflated effects layout to twelve fields of an EffectsFragment and
 * connects four of them to its click methods; reset later nulls those same fields. inject looks up
 * each view by resource id through the ButterKnife finder, casts it to the field's declared type
 * and stores it on the target. The buttons for save, delete, share and edit-apply also get a
 * listener that calls the matching fragment method.
 */
package ly.appt.newphoto;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class EffectsFragment$$ViewInjector {
  /**
   * findRequiredView throws, naming the description string, when source has no view with that id.
   * Every id listed here must therefore exist in the inflated layout. Each cast that follows fails
   * if the layout declares a different view class for that id.
   */
  public static void inject(ButterKnife.Finder finder, final ly.appt.newphoto.EffectsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, ly.appt.R.id.glTestView, "field 'mGlView'");
    target.mGlView = (ly.appt.GLView) view;
    view = finder.findRequiredView(source, ly.appt.R.id.preview, "field 'mPlaceHolder'");
    target.mPlaceHolder = view;
    view = finder.findRequiredView(source, ly.appt.R.id.buttonSave, "field 'buttonSave' and method 'buttonSaveClick'");
    target.buttonSave = (android.widget.Button) view;
    // A DebouncingOnClickListener passes taps to doClick but drops a tap that arrives before the
    // previous one has been handled, so a quick double tap calls buttonSaveClick once. The view
    // argument is ignored.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.buttonSaveClick();
        }
      });
    view = finder.findRequiredView(source, ly.appt.R.id.buttonDelete, "field 'buttonDelete' and method 'buttonDeleteClick'");
    target.buttonDelete = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.buttonDeleteClick();
        }
      });
    view = finder.findRequiredView(source, ly.appt.R.id.shareButton, "field 'shareButton' and method 'shareButtonClick'");
    target.shareButton = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.shareButtonClick();
        }
      });
    view = finder.findRequiredView(source, ly.appt.R.id.edit_apply_button, "field 'editApplyButton' and method 'editApplyButtonClick'");
    target.editApplyButton = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.editApplyButtonClick();
        }
      });
    // The three scroll views share one class. The fragment fills the first with effects and
    // registers itself as the click listener of all three.
    view = finder.findRequiredView(source, ly.appt.R.id.effects_scroll_view, "field 'mEffectsHorizontalScrollView'");
    target.mEffectsHorizontalScrollView = (ly.appt.effectpicker.EffectsHorizontalScrollView) view;
    view = finder.findRequiredView(source, ly.appt.R.id.detail_scroll_view, "field 'mDetailHorizontalScrollView'");
    target.mDetailHorizontalScrollView = (ly.appt.effectpicker.EffectsHorizontalScrollView) view;
    view = finder.findRequiredView(source, ly.appt.R.id.mix_scroll_view, "field 'mMixHorizontalScrollView'");
    target.mMixHorizontalScrollView = (ly.appt.effectpicker.EffectsHorizontalScrollView) view;
    view = finder.findRequiredView(source, ly.appt.R.id.effectRadioButton, "field 'effectRadioButton'");
    target.effectRadioButton = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, ly.appt.R.id.crossEffectRadioButton, "field 'crossEffectRadioButton'");
    target.crossEffectRadioButton = (android.widget.RadioButton) view;
    view = finder.findRequiredView(source, ly.appt.R.id.infoImageView, "field 'infoImageVidew'");
    target.infoImageVidew = (android.widget.ImageView) view;
  }

  /**
   * After reset every bound field is null, so any fragment code that uses them afterwards sees
   * null instead of an old view.
   */
  public static void reset(ly.appt.newphoto.EffectsFragment target) {
    target.mGlView = null;
    target.mPlaceHolder = null;
    target.buttonSave = null;
    target.buttonDelete = null;
    target.shareButton = null;
    target.editApplyButton = null;
    target.mEffectsHorizontalScrollView = null;
    target.mDetailHorizontalScrollView = null;
    target.mMixHorizontalScrollView = null;
    target.effectRadioButton = null;
    target.crossEffectRadioButton = null;
    target.infoImageVidew = null;
  }
}
