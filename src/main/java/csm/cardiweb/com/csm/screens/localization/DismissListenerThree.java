package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Clears the activity's dialogOpen guard. It fires once for each dismissal
 * of the dialog it is set on.
 */
final /* synthetic */ class DismissListenerThree implements DialogInterface.OnDismissListener {
    private final LocalizationDisplayActivity arg$1;

    private DismissListenerThree(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static DialogInterface.OnDismissListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new DismissListenerThree(localizationDisplayActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.arg$1.dialogOpen = false;
    }
}
