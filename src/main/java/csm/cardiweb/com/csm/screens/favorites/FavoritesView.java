package csm.cardiweb.com.csm.screens.favorites;

import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.screens.base.ScreenView;

import java.util.List;

interface FavoritesView extends ScreenView {
    void showFavorites(List<Reservation> reservations);

    void showTitle(String title);

    void showDialog2(String message, String title);

    /**
     * Shown when the selected site is locked.
     */
    void showLockScreen();

    void login();

    /**
     * Used when loading fails but sensors are already stored locally.
     */
    void showOffline();

}
