/*
 * Handles the OK button of the remove-favorite confirm dialog by passing the stored key to the
 * presenter's removeFavorite. Each instance is bound to one row's key when the dialog opens, so OK
 * removes the row that was tapped even if the list changes in the meantime.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.content.DialogInterface;

final class RemoveFavoriteClickListener implements DialogInterface.OnClickListener {

    private final FavoritesActivity activity;

    private final String ticketKey;

    /**
     * Receives the key passed to showRemoveFavoriteDialog, which is the row's path.
     */
    private RemoveFavoriteClickListener(FavoritesActivity activity, String ticketKey) {
        this.activity = activity;
        this.ticketKey = ticketKey;
    }

    public static DialogInterface.OnClickListener create(FavoritesActivity activity, String ticketKey) {
        return new RemoveFavoriteClickListener(activity, ticketKey);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.presenter.removeFavorite(ticketKey);
    }
}
