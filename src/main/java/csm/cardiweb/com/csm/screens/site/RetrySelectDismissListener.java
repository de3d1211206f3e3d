/*
 * Dialog dismiss listener that re-runs the presenter's fetchSite for the captured site index. It
 * runs each time the dialog is dismissed, whether by a button, back press or outside tap.
 */
package csm.cardiweb.com.csm.screens.site;

import android.content.DialogInterface;

final class RetrySelectDismissListener implements DialogInterface.OnDismissListener {

    private final SitePresenterImpl presenter;
    private final int index;

    private RetrySelectDismissListener(SitePresenterImpl presenter, int index) {
        this.presenter = presenter;
        this.index = index;
    }

    public static DialogInterface.OnDismissListener create(SitePresenterImpl presenter, int index) {
        return new RetrySelectDismissListener(presenter, index);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.presenter.fetchSite(this.index);
    }
}
