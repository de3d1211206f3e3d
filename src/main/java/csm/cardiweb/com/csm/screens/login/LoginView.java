/*
 * View contract for the login screen, which is told through onLoginSuccess when login succeeds.
 */
package csm.cardiweb.com.csm.screens.login;

import csm.cardiweb.com.csm.screens.base.ScreenView;

interface LoginView extends ScreenView {

  void onLoginSuccess();
}
