package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dismiss listener that clears the activity's dialogOpen guard. It fires on every
 * dismissal, including a cancel and a dismiss() from code.
 */
final /* synthetic */ class DismissListenerTwo implements DialogInterface.OnDismissListener {
    private final LocalizationDisplayActivity arg$1;

    private DismissListenerTwo(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static DialogInterface.OnDismissListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new DismissListenerTwo(localizationDisplayActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.arg$1.dialogOpen = false;
    }
}
