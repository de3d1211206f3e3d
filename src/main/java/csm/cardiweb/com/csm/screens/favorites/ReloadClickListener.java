/*
 * Handles the "yes" button of the offline dialog by asking the presenter to reload the favorites;
 * the dialog and the button index are not used.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.content.DialogInterface;

final class ReloadClickListener implements DialogInterface.OnClickListener {

    private final FavoritesActivity activity;

    private ReloadClickListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(FavoritesActivity activity) {
        return new ReloadClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.presenter.refreshFavorites();
    }
}
