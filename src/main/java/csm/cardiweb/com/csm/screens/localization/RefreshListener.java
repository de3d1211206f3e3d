package csm.cardiweb.com.csm.screens.localization;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh listener. Once per refresh it drops the pull indicator and reloads through the
 * presenter.
 */
final /* synthetic */ class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final LocalizationDisplayActivity arg$1;

    private RefreshListener(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static SwipeRefreshLayout.OnRefreshListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new RefreshListener(localizationDisplayActivity);
    }

    @Override
    public void onRefresh() {
        this.arg$1.swipeRefreshLayout.setRefreshing(false);
        this.arg$1.presenter.loadData();
    }
}
