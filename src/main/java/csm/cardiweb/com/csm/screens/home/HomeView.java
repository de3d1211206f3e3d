/*
 * Screen operations HomePresenter calls: showing clients and a retry dialog, opening the site list
 * or one site's parameters, and showing an unauthorized error. isUnique tells whether only one
 * client is stored.
 */
package csm.cardiweb.com.csm.screens.home;

import android.content.DialogInterface;

import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.screens.base.ScreenView;

import java.util.List;

interface HomeView extends ScreenView {
    /**
     * Both listeners reopen the site picker in the presenter.
     */
    void showRetryDialog(DialogInterface.OnDismissListener dismissListener,  DialogInterface.OnClickListener tryAgainListener);
    void showClients(List<Playlist> clients);

    void openParameters(boolean isUnique, String sitePath, String siteName);

    void openSiteList(boolean isUnique);

    void showUnauthorizedError();
}
