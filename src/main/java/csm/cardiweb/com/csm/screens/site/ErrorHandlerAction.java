/*
 * Turns an error from the site reload stream into a dialog on the presenter's view. A
 * NoConnectivityException gets the no-connection message, and any other throwable gets the generic
 * user error, both under the shared error title.
 */
package csm.cardiweb.com.csm.screens.site;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

final class ErrorHandlerAction implements rx.functions.Action1 {

    private final SitePresenterImpl presenter;

    private ErrorHandlerAction(SitePresenterImpl presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1<Throwable> create(SitePresenterImpl presenter) {
        return new ErrorHandlerAction(presenter);
    }

    @Override
    public void call(Object o) {
        // The cast holds because create hands this out only as an Action1 of Throwable, and
        // presenter.view is read at call time, so the view must still be attached.
        final Throwable error = (Throwable) o;
        if (error instanceof NoConnectivityException) {
            this.presenter.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.no_connection_dialog_message));
        } else {
            this.presenter.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.home_error_user_generic));
        }
    }
}
