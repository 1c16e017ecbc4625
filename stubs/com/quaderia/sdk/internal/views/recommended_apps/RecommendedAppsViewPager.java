/*
 * Stand-in for the Xplode SDK's recommended-apps pager (com.quaderia.sdk, not part of this app): just
 * what PagerUpdateTask calls. While attached to a window it turns to the next page every 5 seconds,
 * as the SDK does.
 */
package com.quaderia.sdk.internal.views.recommended_apps;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public class RecommendedAppsViewPager extends ViewPager {

    static final long UPDATE_DELAY_MS = 5000;

    private final PagerUpdateTask updateTask = new PagerUpdateTask(this);

    public RecommendedAppsViewPager(Context context) {
        super(context);
    }

    /** Turns to the next page, back to the first after the last; nothing without pages. */
    static void access$2800(RecommendedAppsViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
        }
    }

    /** Schedules the next page turn. */
    void Orchideous() {
        removeCallbacks(updateTask);
        postDelayed(updateTask, UPDATE_DELAY_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Orchideous();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updateTask);
        super.onDetachedFromWindow();
    }
}
