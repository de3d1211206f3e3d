/*
 * Forwards each account-creation response from an Rx stream to the presenter's
 * handleCreateAccountResponse.
 */
package csm.cardiweb.com.csm.screens.login;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.functions.Action1;

/**
 * Unchecked cast: a value that is not a Response throws ClassCastException before reaching the
 * handler.
 */
final class CreateAccountSuccessAction implements Action1 {

  private final AccountPresenterImpl presenter;

  private CreateAccountSuccessAction(AccountPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(AccountPresenterImpl presenter) {
    return new CreateAccountSuccessAction(presenter);
  }

  @Override public void call(Object response) {
    // Because of type erasure, only the Response class is checked at run time. A Response with any
    // other body type passes this cast.
    presenter.handleCreateAccountResponse((Response<ResponseBody>)response);
  }
}
