package csm.cardiweb.com.csm.screens.base;

import c.k;

/**
 * Passes each emitted value to handleLoginResult. The cast assumes the value is a k.
 */
final class LoginResultHandler implements d.c.b_2 {
    private final AbstractActivity activity;

    private LoginResultHandler(AbstractActivity activity) {
        this.activity = activity;
    }

    public static d.c.b_2 create(AbstractActivity activity) {
        return new LoginResultHandler(activity);
    }

    @Override
    public void a(Object o) {
        activity.handleLoginResult((k) o);
    }
}
