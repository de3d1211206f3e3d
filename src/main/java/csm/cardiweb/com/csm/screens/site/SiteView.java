package csm.cardiweb.com.csm.screens.site;

import android.content.DialogInterface;

import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.screens.base.ScreenView;

import java.util.List;

/**
 * Callbacks driven by SitePresenterImpl. The client id given to showSites is shown as the client
 * shortcut.
 */
interface SiteView extends ScreenView {
    void showSites(List<Reservation> sites, String clientId);
    /**
     * multipleClients decides whether the site screen closes after opening parameters.
     */
    void openParameters(boolean multipleClients, String sitePath, String siteName);
    void showBackButton();
    void showErrorDialog(DialogInterface.OnDismissListener dismissListener, DialogInterface.OnClickListener retryListener);
}
