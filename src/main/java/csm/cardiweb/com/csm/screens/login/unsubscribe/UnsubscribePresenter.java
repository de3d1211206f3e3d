package csm.cardiweb.com.csm.screens.login.unsubscribe;

import csm.cardiweb.com.csm.screens.base.ValueCallback;

/**
 * Starts account removal for the given credentials and reports back to UnsubscribeView.
 */
public interface UnsubscribePresenter extends ValueCallback<UnsubscribeView> {

    void unsubscribe(String email, String password);
}
