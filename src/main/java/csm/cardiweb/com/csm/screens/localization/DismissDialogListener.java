package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dismiss listener that clears the activity's dialogOpen guard. It
 * fires on any dismissal, whether from a button, a cancel or code.
 */
final /* synthetic */ class DismissDialogListener implements DialogInterface.OnDismissListener {
    private final LocalizationDisplayActivity arg$1;

    private DismissDialogListener(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static DialogInterface.OnDismissListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new DismissDialogListener(localizationDisplayActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.arg$1.dialogOpen = false;
    }
}
