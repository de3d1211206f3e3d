package csm.cardiweb.com.csm.screens.localization;

import android.view.View;

/**
 * Click listener that runs the activity's onClickRefresh. It has the
 * same shape as ViewClickListener but a different target.
 */
final /* synthetic */ class RetryClickListener implements View.OnClickListener {
    private final LocalizationDisplayActivity arg$1;

    private RetryClickListener(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static View.OnClickListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new RetryClickListener(localizationDisplayActivity);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onClickRefresh();
    }
}
