/*
 * Operations that session helpers call on a screen: dialogs, progress, analytics events and
 * logout. AbstractActivity implements them, so AuthHelper and the error handlers can drive any
 * screen.
 */
package csm.cardiweb.com.csm.screens.base;

import android.content.DialogInterface;

public interface ScreenView {

    void showDialog(String title, String message);

    void showDialog(String title, String message, DialogInterface.OnDismissListener listener);

    void logEvent(String eventLabel);

    void showProgress(String message);

    void hideProgress();

    void logout();
}
