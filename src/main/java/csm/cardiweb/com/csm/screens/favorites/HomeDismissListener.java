/*
 * Sends the user to the home screen once the unauthorized-error dialog closes, and clears the
 * activity's lock flag on the way.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.content.DialogInterface;
import android.content.Intent;

import csm.cardiweb.com.csm.screens.home.HomeActivity;

final class HomeDismissListener implements DialogInterface.OnDismissListener {

    private final FavoritesActivity activity;

    private HomeDismissListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(FavoritesActivity activity) {
        return new HomeDismissListener(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // If HomeActivity is already in the task, CLEAR_TOP finishes every activity above it, this
        // one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.lockEnabled = false;
        activity.startActivity(intent);
    }
}
