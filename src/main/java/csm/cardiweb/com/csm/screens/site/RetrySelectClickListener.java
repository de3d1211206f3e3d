/*
 * Dialog button listener that retries a site fetch. Any click re-runs the presenter's fetchSite
 * for the site index captured when the listener was created, whichever button it is attached to.
 */
package csm.cardiweb.com.csm.screens.site;

import android.content.DialogInterface;

final class RetrySelectClickListener implements DialogInterface.OnClickListener {

    private final SitePresenterImpl presenter;
    private final int index;

    private RetrySelectClickListener(SitePresenterImpl presenter, int index) {
        this.presenter = presenter;
        this.index = index;
    }

    public static DialogInterface.OnClickListener create(SitePresenterImpl presenter, int index) {
        return new RetrySelectClickListener(presenter, index);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.presenter.fetchSite(this.index);
    }
}
