package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dismiss listener that forwards the activity and the dialog to lambda$null$6. DismissListenerTwo
 * and DismissListenerThree have the same shape but call lambda$null$7 and $8.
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
        LocalizationDisplayActivity.lambda$null$6(this.arg$1, dialogInterface);
    }
}
