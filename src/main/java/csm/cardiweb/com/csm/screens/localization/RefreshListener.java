package csm.cardiweb.com.csm.screens.localization;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh listener. Because onRefresh takes no arguments, only the activity reaches
 * lambda$initView$1, once per refresh.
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
        LocalizationDisplayActivity.lambda$initView$1(this.arg$1);
    }
}
