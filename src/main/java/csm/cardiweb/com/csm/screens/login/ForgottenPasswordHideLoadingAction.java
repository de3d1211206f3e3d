package csm.cardiweb.com.csm.screens.login;

import rx.functions.Action0;

/**
 * Hides progress on the view captured at creation, even after the presenter drops its own
 * reference.
 */
final class ForgottenPasswordHideLoadingAction implements Action0 {

  private final AccountView view;

  private ForgottenPasswordHideLoadingAction(AccountView view) {
    this.view = view;
  }

  public static Action0 create(AccountView view) {
    return new ForgottenPasswordHideLoadingAction(view);
  }

  @Override public void call() {
    view.hideProgress();
  }
}
