package csm.cardiweb.com.csm.screens.localization;

import android.content.DialogInterface;

/**
 * Dialog button listener for the "No" choice of showDataNotUpdated: the presenter shows the outdated
 * data. The which value is not read.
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
        this.arg$1.presenter.refresh();
    }
}
