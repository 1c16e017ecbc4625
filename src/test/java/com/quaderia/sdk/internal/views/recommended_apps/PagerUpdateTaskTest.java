/*
 * Checks that a RecommendedAppsViewPager set as the activity's content turns one page per
 * UPDATE_DELAY_MS and wraps from the last page back to the first.
 */
package com.quaderia.sdk.internal.views.recommended_apps;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerUpdateTaskTest {

    @Test
    public void turnsToTheNextPageAndWrapsAround() {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        RecommendedAppsViewPager pager = new RecommendedAppsViewPager(activity);
        // Three plain views, each used as its own key, so isViewFromObject can compare by
        // identity.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);

        int[] pages = new int[3];
        for (int i = 0; i < pages.length; i++) {
            // Each round moves the main looper's clock forward by one delay, which runs whatever
            // the pager posted for that time, and then records the page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RecommendedAppsViewPager.UPDATE_DELAY_MS));
            pages[i] = pager.getCurrentItem();
        }
        // From page 0 the steps give 1 and 2, and the third step from the last page, 2, wraps to
        // 0.
        assertArrayEquals(new int[] {1, 2, 0}, pages);
    }
}
