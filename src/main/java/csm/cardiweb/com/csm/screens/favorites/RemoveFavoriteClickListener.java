package csm.cardiweb.com.csm.screens.favorites;

import android.content.DialogInterface;

final class RemoveFavoriteClickListener implements DialogInterface.OnClickListener {

    private final FavoritesActivity activity;

    private final String sitePath;

    /**
     * Receives the key passed to showDialog2, which is the row's path.
     */
    private RemoveFavoriteClickListener(FavoritesActivity activity, String sitePath) {
        this.activity = activity;
        this.sitePath = sitePath;
    }

    public static DialogInterface.OnClickListener create(FavoritesActivity activity, String sitePath) {
        return new RemoveFavoriteClickListener(activity, sitePath);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any click routed to this listener removes the favourite with that key.
        activity.presenter.removeFavorite(sitePath);
    }
}
