/*
 * Clears FavoritesActivity.dialogShowing when the remove-favorite confirm dialog closes, so the
 * next star tap can open a new one.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.content.DialogInterface;

final class DismissResetListener implements DialogInterface.OnDismissListener {

    private final FavoritesActivity activity;

    private DismissResetListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(FavoritesActivity activity) {
        return new DismissResetListener(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether by OK, Cancel or the back key.
        activity.dialogShowing = false;
    }
}
