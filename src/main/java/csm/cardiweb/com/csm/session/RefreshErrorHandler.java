/*
 * Error action for the token-refresh request built by TokenRefresher. It logs and prints the
 * failure and hides the screen's progress dialog. It then shows a no-connection dialog for
 * NoConnectivityException and a generic error dialog for anything else.
 */
package csm.cardiweb.com.csm.session;

import android.util.Log;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.screens.base.ScreenView;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

final class RefreshErrorHandler implements rx.functions.Action1 {
    private final ScreenView screen;

    private RefreshErrorHandler(ScreenView screen) {
        this.screen = screen;
    }

    public static rx.functions.Action1 create(ScreenView screen) {
        return new RefreshErrorHandler(screen);
    }

    @Override
    public void call(Object o) {
        // Action1 is used raw, so the value arrives as Object. doOnError passes only Throwables
        // here.
        Throwable throwable = (Throwable) o;
        Log.e("TEST REFRESH", "Error refresh");
        throwable.printStackTrace();

        screen.hideProgress();
        if (throwable instanceof NoConnectivityException) {
            screen.showDialog(
                    ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.no_connection_dialog_message));
        } else {
            screen.showDialog(
                    ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.error_user_generic));
        }
    }
}
