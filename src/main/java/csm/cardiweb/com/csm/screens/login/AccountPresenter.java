/*
 * Contract for the account screen's presenter, which receives e-mail submissions from the view.
 */
package csm.cardiweb.com.csm.screens.login;

import csm.cardiweb.com.csm.screens.base.BasePresenter;

interface AccountPresenter extends BasePresenter<AccountView> {

  void submitEmail(String emailAddress);
}
