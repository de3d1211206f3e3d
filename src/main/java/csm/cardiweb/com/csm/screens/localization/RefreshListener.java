package csm.cardiweb.com.csm.screens.localization;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh listener. Once per refresh it drops the pull indicator and reloads through the
 * presenter.
 */
final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final LocalizationDisplayActivity activity;

    private RefreshListener(LocalizationDisplayActivity activity) {
        this.activity = activity;
    }

    public static SwipeRefreshLayout.OnRefreshListener of(LocalizationDisplayActivity activity) {
        return new RefreshListener(activity);
    }

    @Override
    public void onRefresh() {
        this.activity.swipeRefreshLayout.setRefreshing(false);
        this.activity.presenter.loadData();
    }
}
