/*
 * Callbacks through which the favorites presenter updates the screen: list, title, remove
 * confirmation, dedicated information, unauthorized error, offline state, and the inherited
 * ScreenView calls.
 */
package csm.cardiweb.com.csm.screens.favorites;

import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.screens.base.ScreenView;

import java.util.List;

interface FavoritesView extends ScreenView {
    void showFavorites(List<Reservation> reservations);

    void showTitle(String title);

    void showRemoveFavoriteDialog(String key, String name);

    /**
     * Shown when the selected site displays dedicated information.
     */
    void showDedicatedInformation();

    void showUnauthorizedError();

    void showOffline();

}
