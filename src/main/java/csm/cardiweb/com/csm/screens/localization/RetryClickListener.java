package csm.cardiweb.com.csm.screens.localization;

import android.view.View;

/**
 * Click listener that runs the activity's onClickRefresh. It has the
 * same shape as FinishClickListener but a different target.
 */
final class RetryClickListener implements View.OnClickListener {
    private final LocalizationDisplayActivity activity;

    private RetryClickListener(LocalizationDisplayActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener of(LocalizationDisplayActivity activity) {
        return new RetryClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onClickRefresh();
    }
}
