/*
 * Handles a swipe-down on the favorites list by hiding the spinner at once and asking the
 * presenter for fresh sensor status.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final FavoritesActivity activity;

    private RefreshListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(FavoritesActivity activity) {
        return new RefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped before the fetch starts, so it does not stay up while data loads.
        activity.swipeRefreshLayout.setRefreshing(false);
        activity.presenter.fetchSensorStatus();
    }
}
