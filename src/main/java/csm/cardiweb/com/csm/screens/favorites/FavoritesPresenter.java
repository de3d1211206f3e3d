package csm.cardiweb.com.csm.screens.favorites;

import csm.cardiweb.com.csm.screens.base.ValueCallback;

interface FavoritesPresenter extends ValueCallback<FavoritesView> {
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
