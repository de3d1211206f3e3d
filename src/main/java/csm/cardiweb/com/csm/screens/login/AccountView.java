/*
 * View contract for the account screen, adding showInfoDialog for success messages to what
 * ScreenView declares.
 */
package csm.cardiweb.com.csm.screens.login;

import csm.cardiweb.com.csm.screens.base.ScreenView;

interface AccountView extends ScreenView {

  void showInfoDialog(String message);
}
