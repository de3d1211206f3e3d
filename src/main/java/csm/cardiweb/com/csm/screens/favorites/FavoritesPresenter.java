package csm.cardiweb.com.csm.screens.favorites;

import csm.cardiweb.com.csm.screens.base.BasePresenter;

interface FavoritesPresenter extends BasePresenter<FavoritesView> {
    /**
     * name is the sensor name removed from the favorites.
     */
    void removeFavorite(String name);

    void loadFavorites(String clientFilter, String siteName);

    void fetchClients();

    /**
     * Forwarded to the view's showDialog2.
     */
    void showDialog(String message, String title);

    void refreshFavorites();
}
