/*
 * Turns an error from an account request into an error dialog on the presenter's current view. A
 * NoConnectivityException gets the no-connection message and any other error gets the generic user
 * message.
 */
package csm.cardiweb.com.csm.screens.login;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

import rx.functions.Action1;

final class AccountErrorAction implements Action1 {

  private final AccountPresenterImpl presenter;

  private AccountErrorAction(AccountPresenterImpl presenter) {
    this.presenter = presenter;
  }

  public static Action1 create(AccountPresenterImpl presenter) {
    return new AccountErrorAction(presenter);
  }

  @Override public void call(Object throwable) {
    // The view is read from the presenter at call time rather than captured, and the cast expects
    // every item to be a Throwable.
    if(((Throwable)throwable) instanceof NoConnectivityException) {
      presenter.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.no_connection_dialog_message));
    }
    else {
      presenter.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_user_generic));
    }
  }
}
