/*
 * Swipe-to-refresh handler for the parameters screen that asks the presenter to reload.
 */
package csm.cardiweb.com.csm.screens.parameters;

import android.support.v4.widget.SwipeRefreshLayout;

final class ParametersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final ParametersActivity activity;

    private ParametersRefreshListener(final ParametersActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(final ParametersActivity activity) {
        return new ParametersRefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        // The pull indicator is turned off before the reload starts, so it does not stay shown
        // while the presenter works.
        activity.swipeRefresh.setRefreshing(false);
        activity.presenter.refreshParameters();
    }
}
