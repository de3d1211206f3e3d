/*
 * Logs the screen out when the dialog it is attached to is dismissed. AuthHelper attaches it to
 * the locked-account dialog, so the message is shown before the login screen opens.
 */
package csm.cardiweb.com.csm.session;

import android.content.DialogInterface;

import csm.cardiweb.com.csm.screens.base.ScreenView;

final class LogoutDismissListener implements DialogInterface.OnDismissListener {
    private final ScreenView screen;

    private LogoutDismissListener(ScreenView screen) {
        this.screen = screen;
    }

    public static DialogInterface.OnDismissListener create(ScreenView screen) {
        return new LogoutDismissListener(screen);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        screen.logout();
    }
}
