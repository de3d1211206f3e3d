package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dialog button listener for lambda$showLanguages$12. It passes the dialog and the platform's
 * which value unchanged, and CancelClickListener targets $11.
 */
final /* synthetic */ class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final LocalizationDisplayActivity arg$1;

    private ConfirmClickListener(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new ConfirmClickListener(localizationDisplayActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        LocalizationDisplayActivity.lambda$showLanguages$12(this.arg$1, dialogInterface, i);
    }
}
