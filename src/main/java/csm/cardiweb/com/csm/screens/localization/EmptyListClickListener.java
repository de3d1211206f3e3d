/*
 * Empties the activity's adapter when the dialog button this listener is attached to is pressed.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dialog button listener for the "Yes" choice of showDataNotUpdated: the list is emptied. The which value
 * is not read, and ShowStoredDataClickListener takes the other choice.
 */
final class EmptyListClickListener implements DialogInterface.OnClickListener {
    private final LocalizationDisplayActivity activity;

    private EmptyListClickListener(LocalizationDisplayActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener of(LocalizationDisplayActivity activity) {
        return new EmptyListClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A new empty ArrayList is built on each click. No presenter call follows, so nothing is
        // reloaded here.
        this.activity.adapter.setItems(new java.util.ArrayList<>());
    }
}
