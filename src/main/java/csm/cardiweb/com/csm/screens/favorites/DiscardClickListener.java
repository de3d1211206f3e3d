/*
 * Handles the "no" button of the offline dialog opened by FavoritesActivity.showOffline by
 * clearing the favorites list.
 */
package csm.cardiweb.com.csm.screens.favorites;

import android.content.DialogInterface;

import java.util.ArrayList;

final class DiscardClickListener implements DialogInterface.OnClickListener {

    private final FavoritesActivity activity;

    private DiscardClickListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(FavoritesActivity activity) {
        return new DiscardClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A fresh empty list replaces the rows, and setLocalizations notifies the RecyclerView, so
        // zero rows show.
        activity.adapter.setLocalizations(new ArrayList<>());
    }
}
