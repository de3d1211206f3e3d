/*
 * Validates an e-mail typed on the account screen, sends it to the user API as a registration or a
 * password reset depending on actionType, and reports the outcome through the attached
 * AccountView. Each request shows progress and runs on an io thread, and its results come back on
 * the main thread. There, the success action passes the HTTP response to one of the two handle
 * methods, and the error action shows a failure dialog. attachView must come before submitEmail,
 * and detachView cancels pending requests before dropping the view.
 */
package csm.cardiweb.com.csm.screens.login;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.request.EmailBody;
import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.EmailValidator;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class AccountPresenterImpl implements AccountPresenter {

  private CompositeSubscription subscriptions;

  AccountView view;

  private UserApi userService;

  // 1: forgotten password, otherwise create account
  private int actionType;

  AccountPresenterImpl(int actionType) {
    this.actionType = actionType;
    // A single CompositeSubscription holds every request started here, so detachView can cancel
    // them all at once.
    subscriptions = new CompositeSubscription();
    userService = CSMApplication.getInstance().getUserApi();
  }

  @Override public void attachView(AccountView view) {
    this.view = view;
  }

  @Override public void detachView() {
    subscriptions.unsubscribe();
    this.view = null;
  }

  @Override public void submitEmail(String email) {
    // Whitespace-only input counts as empty, so "  " gets the empty-address error. In both error
    // cases no request is sent.
    if(email.trim().isEmpty()) {
      view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_email_empty));
    }
    else if(!EmailValidator.isValidEmail(email)) {
      view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_email_invalid));
    }
    else {
      if(actionType == 1) {
        resetPassword(email);
      }
      else {
        createAccount(email);
      }
    }
  }

  private void createAccount(String emailAddress) {
    view.showProgress(ResourceUtils.getString(R.string.create_account_running));
    // subscribeOn moves the network call off the main thread, and every step after observeOn runs
    // on the main thread, where the view may be touched. doOnError shows the error dialog before
    // the print action logs the stack trace, and doOnTerminate hides progress on both success and
    // failure.
    subscriptions.add(userService.register(new EmailBody(emailAddress))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError(AccountErrorAction.create(this))
        .doOnTerminate(AccountHideLoadingAction.create(view))
        .subscribe(CreateAccountSuccessAction.create(this), AccountPrintErrorAction.getInstance()));
  }

  private void resetPassword(String emailAddress) {
    view.showProgress(ResourceUtils.getString(R.string.forgotten_password_running));
    subscriptions.add(userService.reinitialise(new EmailBody(emailAddress))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError(AccountErrorAction.create(this))
        .doOnTerminate(AccountHideLoadingAction.create(view))
        .subscribe(ForgottenPasswordSuccessAction.create(this), AccountPrintErrorAction.getInstance()));
  }

  /**
   * HTTP status codes arrive here inside the Response rather than as errors. 200 shows the info
   * dialog that leads to the e-mail app, while 403, 409 and 422 each map to a specific error. Any
   * other code, such as 500, gets the generic message.
   */
  void handleCreateAccountResponse(Response<ResponseBody> response) {
    switch(response.code()) {
      case 200:
        view.showInfoDialog(ResourceUtils.getString(R.string.create_account_success));
        break;
      case 403:
        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.account_error_email_unknown));
        break;
      case 409:
        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.account_error_email_existing));
        break;
      case 422:
        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.account_error_email_domain));
        break;
      default:
        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.forgotten_password_error_generic));
        break;
    }
  }

  /**
   * Uses the same mapping as account creation but has no 409 case, so a 409 here falls through to
   * the generic message.
   */
  void handleForgottenPasswordResponse(Response<ResponseBody> response) {
    switch(response.code()) {
      case 200:
        view.showInfoDialog(ResourceUtils.getString(R.string.forgotten_password_success));
        break;
      case 403:
        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.account_error_email_unknown));
        break;
      case 422:
        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.account_error_email_domain));
        break;
      default:
        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.forgotten_password_error_generic));
        break;
    }
  }
}
