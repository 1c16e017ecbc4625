/*
 * Wires the interstitial fragment's three view fields and its two button handlers to an inflated
 * layout, and later clears those fields. inject looks up each view by id, casts it to the field's
 * type and stores it on the fragment. It then attaches debounced click listeners to the yes and no
 * buttons that call back into the fragment. reset only nulls the three view fields, so the button
 * listeners stay on their views.
 */
package ly.appt.newphoto;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ly.appt.R;

public class ProductInterstitialFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ProductInterstitialFragment target, Object source) {
        View view;
        // The description string names the field or method that needs the view, for the error
        // ButterKnife raises when the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
        target.titleTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.descriptionTextView, "field 'descriptionTextView'");
        target.descriptionTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.productImageScrollView, "field 'productImageScrollView'");
        target.productImageScrollView = (HorizontalScrollView) view;
        view = finder.findRequiredView(source, R.id.nobutton, "method 'onNoClick'");
        // The debouncing listener drops taps that arrive while an earlier click is still being
        // handled, so a quick double tap reports only one answer.
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onNoClick();
                }
            });
        view = finder.findRequiredView(source, R.id.yesbutton, "method 'onYesClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View p0
                ) {
                    target.onYesClick();
                }
            });
    }

    public static void reset(ProductInterstitialFragment target) {
        target.titleTextView = null;
        target.descriptionTextView = null;
        target.productImageScrollView = null;
    }
}
