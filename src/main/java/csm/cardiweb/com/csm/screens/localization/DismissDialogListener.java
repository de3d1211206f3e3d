package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dismiss listener that clears the activity's dialogOpen guard. It
 * fires on any dismissal, whether from a button, a cancel or code.
 */
final class DismissDialogListener implements DialogInterface.OnDismissListener {
    private final LocalizationDisplayActivity activity;

    private DismissDialogListener(LocalizationDisplayActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener of(LocalizationDisplayActivity activity) {
        return new DismissDialogListener(activity);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.dialogOpen = false;
    }
}
