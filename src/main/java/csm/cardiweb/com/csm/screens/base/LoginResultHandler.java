package csm.cardiweb.com.csm.screens.base;

import retrofit2.Response;

/**
 * Passes each emitted value to handleLoginResult. The cast assumes the value is a Response.
 */
final class LoginResultHandler implements rx.functions.Action1 {
    private final AbstractActivity activity;

    private LoginResultHandler(AbstractActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(AbstractActivity activity) {
        return new LoginResultHandler(activity);
    }

    @Override
    public void call(Object o) {
        activity.handleLoginResult((Response) o);
    }
}
