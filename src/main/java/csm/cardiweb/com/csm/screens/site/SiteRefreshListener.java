/*
 * Swipe-to-refresh handler for the site screen. It turns the layout's spinner off at once, because
 * reloadSites shows its own progress through the view, and then asks the activity's presenter to
 * reload.
 */
package csm.cardiweb.com.csm.screens.site;

import android.support.v4.widget.SwipeRefreshLayout;

final class SiteRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final SiteActivity activity;

    private SiteRefreshListener(SiteActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(SiteActivity activity) {
        return new SiteRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        // The presenter must already exist, which onCreate ensures by setting this listener after
        // creating it.
        this.activity.swipeRefresh.setRefreshing(false);
        this.activity.presenter.reloadSites();
    }
}
