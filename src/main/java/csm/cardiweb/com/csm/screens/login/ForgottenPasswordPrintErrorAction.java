package csm.cardiweb.com.csm.screens.login;

import rx.functions.Action1;

/**
 * Stateless singleton shared by all subscriptions; it only prints the stack trace and shows
 * nothing.
 */
final class ForgottenPasswordPrintErrorAction implements Action1 {

  private static final ForgottenPasswordPrintErrorAction INSTANCE = new ForgottenPasswordPrintErrorAction();

  private ForgottenPasswordPrintErrorAction() {

  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override public void call(Object throwable) {
    ((Throwable)throwable).printStackTrace();
  }
}
