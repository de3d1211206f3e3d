/*
 * Hides the progress indicator of the view it was created with; it runs when an account request
 * terminates, whether it succeeded or failed.
 */
package csm.cardiweb.com.csm.screens.login;

import rx.functions.Action0;

final class AccountHideLoadingAction implements Action0 {

  private final AccountView view;

  private AccountHideLoadingAction(AccountView view) {
    this.view = view;
  }

  public static Action0 create(AccountView view) {
    return new AccountHideLoadingAction(view);
  }

  @Override public void call() {
    view.hideProgress();
  }
}
