/*
 * Dismiss listener for the unauthorized-client dialog. It sends the user home through
 * returnToHome, which clears the stored clients and the localization database.
 */
package csm.cardiweb.com.csm.screens.parameters;

import android.content.DialogInterface;

final class ParametersDismissListener implements DialogInterface.OnDismissListener {

    private final ParametersActivity activity;

    private ParametersDismissListener(final ParametersActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(final ParametersActivity activity) {
        return new ParametersDismissListener(activity);
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        // Runs on every dismissal, however the dialog was closed.
        activity.returnToHome();
    }
}
