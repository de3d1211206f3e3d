package csm.cardiweb.com.csm.screens.favorites;

import csm.cardiweb.com.csm.screens.base.BasePresenter;

interface FavoritesPresenter extends BasePresenter<FavoritesView> {
    /**
     * key is the ticket key of the entry removed from the favorites.
     */
    void removeFavorite(String key);

    void loadFavorites(String sitePath, String siteName);

    void fetchSensorStatus();

    /**
     * Forwarded to the view's showRemoveFavoriteDialog.
     */
    void confirmRemoveFavorite(String key, String name);

    void refreshFavorites();
}
