// Stand-in for the Google Mobile Ads SDK's AdView (com.google.android.gms.ads), which is not
// served here: a plain grey banner box labelled "Ad" at the ad size's height. It loads nothing
// and makes no network calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private AdSize mAdSize;
    private String mAdUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);

        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextSize(10);
        label.setTextColor(Color.DKGRAY);
        addView(label, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Sizes the box to the ad size (dp), centred across its parent. */
    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new FrameLayout.LayoutParams((int) (adSize.getWidth() * density),
                (int) (adSize.getHeight() * density), Gravity.CENTER_HORIZONTAL));
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /** Does nothing: the box stays as it is. */
    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
