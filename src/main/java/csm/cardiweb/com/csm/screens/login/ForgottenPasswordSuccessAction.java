/*
 * Forwards each response of a password-reset request to the presenter's
 * handleForgottenPasswordResponse.
 */
package csm.cardiweb.com.csm.screens.login;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.functions.Action1;

final class ForgottenPasswordSuccessAction implements Action1 {

  private final AccountPresenterImpl presenter;

  private ForgottenPasswordSuccessAction(AccountPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(AccountPresenterImpl presenter) {
    return new ForgottenPasswordSuccessAction(presenter);
  }

  @Override public void call(Object response) {
    // The unchecked cast relies on the reset request emitting Response<ResponseBody>; an item of
    // any other type fails with ClassCastException.
    presenter.handleForgottenPasswordResponse((Response<ResponseBody>) response);
  }
}
