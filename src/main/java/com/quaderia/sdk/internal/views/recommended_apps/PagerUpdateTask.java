/*
 * Runnable that calls access$2800 on the held pager and then its Orchideous(), in that order.
 */
package com.quaderia.sdk.internal.views.recommended_apps;

final class PagerUpdateTask implements Runnable {
    final RecommendedAppsViewPager pager;
    
    PagerUpdateTask(RecommendedAppsViewPager pager)
    {
        this.pager = pager;
    }
    
    public final void run()
    {
        RecommendedAppsViewPager.access$2800(this.pager);
        this.pager.Orchideous();
    }
}
