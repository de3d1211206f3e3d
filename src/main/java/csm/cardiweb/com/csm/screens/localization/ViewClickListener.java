package csm.cardiweb.com.csm.screens.localization;

import android.view.View;

/**
 * Forwards the activity and the clicked View to lambda$initView$0. RetryClickListener has the same
 * shape but calls lambda$initView$2.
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
        LocalizationDisplayActivity.lambda$initView$0(this.arg$1, view);
    }
}
