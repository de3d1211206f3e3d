/*
 * Contract for the login screen's presenter, which receives the typed username and password.
 */
package csm.cardiweb.com.csm.screens.login;

import csm.cardiweb.com.csm.screens.base.BasePresenter;

interface LoginPresenter extends BasePresenter<LoginView> {

  void login(String username, String password);
}
