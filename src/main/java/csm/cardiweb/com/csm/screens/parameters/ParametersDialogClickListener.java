/*
 * Dialog button listener that ignores which button was pressed and always asks the activity's
 * presenter to refresh the parameters.
 */
package csm.cardiweb.com.csm.screens.parameters;

import android.content.DialogInterface;

final class ParametersDialogClickListener implements DialogInterface.OnClickListener {

    private final ParametersActivity activity;

    private ParametersDialogClickListener(final ParametersActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(final ParametersActivity activity) {
        return new ParametersDialogClickListener(activity);
    }

    @Override
    public void onClick(
            final DialogInterface dialog,
            final int which) {
        // The presenter is read at click time, so it must still be set on the activity.
        activity.presenter.refreshParameters();
    }
}
