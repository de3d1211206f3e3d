package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dialog button listener for lambda$showLanguages$11. It forwards the int which value exactly as
 * given, whether a button constant or an item index.
 */
final /* synthetic */ class CancelClickListener implements DialogInterface.OnClickListener {
    private final LocalizationDisplayActivity arg$1;

    private CancelClickListener(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new CancelClickListener(localizationDisplayActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LocalizationDisplayActivity.lambda$showLanguages$11(this.arg$1, dialogInterface, i);
    }
}
