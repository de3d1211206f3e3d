package csm.cardiweb.com.csm.screens.login;

import csm.cardiweb.com.csm.screens.base.ValueCallback;

interface LoginPresenter extends ValueCallback<LoginView> {

  /**
   * Receives both field texts exactly as typed, with no trimming here.
   */
  void login(String username, String password);
}
