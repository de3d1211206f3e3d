package csm.cardiweb.com.csm.screens.localization;

import android.view.View;

/**
 * Finishes the activity, as its back button does. RetryClickListener has the same
 * shape but calls onClickRefresh.
 */
final /* synthetic */ class ViewClickListener implements View.OnClickListener {
    private final LocalizationDisplayActivity arg$1;

    private ViewClickListener(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static View.OnClickListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new ViewClickListener(localizationDisplayActivity);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.finish();
    }
}
