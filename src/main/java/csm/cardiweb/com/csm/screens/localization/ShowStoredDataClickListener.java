/*
 * Dialog button listener that asks the activity's presenter to refresh.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dialog button listener for the "No" choice of showDataNotUpdated: the presenter shows the outdated
 * data. The which value is not read.
 */
final class ShowStoredDataClickListener implements DialogInterface.OnClickListener {
    private final LocalizationDisplayActivity activity;

    private ShowStoredDataClickListener(LocalizationDisplayActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener of(LocalizationDisplayActivity activity) {
        return new ShowStoredDataClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Only refresh is called. Unlike EmptyListClickListener, the adapter is not touched here.
        this.activity.presenter.refresh();
    }
}
