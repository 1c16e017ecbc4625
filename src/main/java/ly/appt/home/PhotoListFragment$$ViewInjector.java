package ly.appt.home;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class PhotoListFragment$$ViewInjector {
  /**
   * Binds mListView and the click handlers of the five buttons in PhotoListFragment to the views
   * with the matching ids inside source. findRequiredView throws when an id is not found, so the
   * hidden wolfify buttons must be in the layout too.
   */
  public static void inject(ButterKnife.Finder finder, final ly.appt.home.PhotoListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, ly.appt.R.id.listview_photos, "field 'mListView'");
    target.mListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, ly.appt.R.id.btn_promo, "method 'onPromoClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onPromoClicked();
        }
      });
    view = finder.findRequiredView(source, ly.appt.R.id.btn_camera, "method 'onCameraClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCameraClicked();
        }
      });
    view = finder.findRequiredView(source, ly.appt.R.id.btn_store, "method 'onStoreClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onStoreClicked();
        }
      });
    view = finder.findRequiredView(source, ly.appt.R.id.btn_camera_wolfify, "method 'onCameraWolfifyClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onCameraWolfifyClicked();
        }
      });
    view = finder.findRequiredView(source, ly.appt.R.id.btn_moon, "method 'onMoonClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMoonClicked();
        }
      });
  }

  /**
   * Nulls the bound list view and leaves the button listeners in place.
   */
  public static void reset(ly.appt.home.PhotoListFragment target) {
    target.mListView = null;
  }
}
