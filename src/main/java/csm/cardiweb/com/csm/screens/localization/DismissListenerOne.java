package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dismiss listener that clears the activity's dialogOpen guard. DismissListenerTwo and
 * DismissListenerThree have the same shape and do the same.
 */
final /* synthetic */ class DismissListenerOne implements DialogInterface.OnDismissListener {
    private final LocalizationDisplayActivity arg$1;

    private DismissListenerOne(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static DialogInterface.OnDismissListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new DismissListenerOne(localizationDisplayActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.arg$1.dialogOpen = false;
    }
}
