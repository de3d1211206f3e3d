/*
 * Error action attached by login through doOnError. It hides the progress dialog, then shows the
 * no-connection message for NoConnectivityException and a generic user error for any other
 * failure. It runs before the subscriber's own error action.
 */
package csm.cardiweb.com.csm.screens.base;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

final class LoginErrorHandler implements rx.functions.Action1 {
    private final AbstractActivity activity;

    private LoginErrorHandler(AbstractActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(AbstractActivity activity) {
        return new LoginErrorHandler(activity);
    }

    @Override
    public void call(Object o) {
        // Action1 is used raw, so the value arrives as Object. doOnError passes only Throwables
        // here.
        Throwable throwable = (Throwable) o;
        activity.hideProgress();
        if (throwable instanceof NoConnectivityException) {
            activity.showDialog(
                    ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.no_connection_dialog_message));
        } else {
            activity.showDialog(
                    ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.error_user_generic));
        }
    }
}
