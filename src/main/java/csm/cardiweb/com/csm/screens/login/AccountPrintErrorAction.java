/*
 * Shared, stateless error handler that prints a request error's stack trace; as the subscriber's
 * onError it stops the error from being rethrown.
 */
package csm.cardiweb.com.csm.screens.login;

import rx.functions.Action1;

final class AccountPrintErrorAction implements Action1 {

  private static final AccountPrintErrorAction INSTANCE = new AccountPrintErrorAction();

  private AccountPrintErrorAction() {

  }

  public static Action1 getInstance() {
    return INSTANCE;
  }

  @Override public void call(Object throwable) {
    ((Throwable)throwable).printStackTrace();
  }
}
