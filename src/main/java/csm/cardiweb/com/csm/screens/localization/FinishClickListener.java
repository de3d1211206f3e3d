/*
 * View click listener that closes the localization activity through finish.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.view.View;

/**
 * Finishes the activity, as its back button does. RetryClickListener has the same
 * shape but calls onClickRefresh.
 */
final class FinishClickListener implements View.OnClickListener {
    private final LocalizationDisplayActivity activity;

    private FinishClickListener(LocalizationDisplayActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener of(LocalizationDisplayActivity activity) {
        return new FinishClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // finish only asks the framework to end the activity. This handler returns before the
        // activity is destroyed.
        this.activity.finish();
    }
}
