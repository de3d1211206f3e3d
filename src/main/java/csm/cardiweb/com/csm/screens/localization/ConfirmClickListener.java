package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dialog button listener for the "Yes" choice of showDataNotUpdated: the list is emptied. The which value
 * is not read, and CancelClickListener takes the other choice.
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
        this.arg$1.adapter.setItems(new java.util.ArrayList<>());
    }
}
