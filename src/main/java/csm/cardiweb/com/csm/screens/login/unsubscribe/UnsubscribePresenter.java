/*
 * Presenter contract for the unsubscribe screen, adding an e-mail/password unregister request.
 */
package csm.cardiweb.com.csm.screens.login.unsubscribe;

import csm.cardiweb.com.csm.screens.base.BasePresenter;

public interface UnsubscribePresenter extends BasePresenter<UnsubscribeView> {

    void unsubscribe(String email, String password);
}
