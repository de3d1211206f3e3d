/*
 * Forwards a click to the activity's login, which reads the overlay's user and password fields and
 * starts the token request.
 */
package csm.cardiweb.com.csm.screens.base;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    private final AbstractActivity activity;

    private LoginClickListener(AbstractActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AbstractActivity activity) {
        return new LoginClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.login();
    }
}
