/*
 * Click handler for one parameter row. It keeps the list that was shown and the section this row
 * stands for, and on click passes that section's position in the list to the activity's presenter.
 */
package csm.cardiweb.com.csm.screens.parameters;

import android.view.View;

import csm.cardiweb.com.csm.model.Section;

import java.util.List;

final class ParameterClickListener implements View.OnClickListener {

    private final ParametersActivity activity;

    private final List parameters;

    private final Section parameter;

    private ParameterClickListener(
            final ParametersActivity activity,
            final List parameters,
            final Section parameter) {
        this.activity = activity;
        this.parameters = parameters;
        this.parameter = parameter;
    }

    public static View.OnClickListener create(
            final ParametersActivity activity,
            final List parameters,
            final Section parameter) {
        return new ParameterClickListener(
                activity,
                parameters,
                parameter);
    }

    @Override
    public void onClick(final View view) {
        // indexOf compares with equals and returns the first match, or -1 when the section is not
        // in the list.
        activity.presenter.selectParameter(parameters.indexOf(parameter));
    }
}
