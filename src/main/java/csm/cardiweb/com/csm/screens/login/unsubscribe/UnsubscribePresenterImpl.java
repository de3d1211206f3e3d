/*
 * Runs the unregister request for the unsubscribe screen and turns its outcome into calls on the
 * attached view. The request runs on the IO scheduler and reports back on the main thread. Network
 * failures become error dialogs, and HTTP status codes are mapped to success or to specific error
 * messages. The subscription is held in a composite so detachView can cancel it, and a view must
 * be attached before unsubscribe is called.
 */
package csm.cardiweb.com.csm.screens.login.unsubscribe;

import okhttp3.ResponseBody;

import android.util.Log;

import retrofit2.Response;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.request.Credentials;
import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UnsubscribePresenterImpl implements UnsubscribePresenter {

    UnsubscribeView view;
    private CompositeSubscription subscriptions;
    private UserApi apiService;

    UnsubscribePresenterImpl() {
        this.subscriptions = new CompositeSubscription();
        // The API client comes from the application singleton, which must already exist when this
        // presenter is constructed.
        this.apiService = CSMApplication.getInstance().getUserApi();
    }

    @Override
    public void attachView(UnsubscribeView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Cancels any running request so no callback uses the view after it is nulled. An
        // unsubscribed composite also cancels anything added to it later, so this presenter cannot
        // be reused after detaching.
        subscriptions.unsubscribe();
        view = null;
    }

    @Override
    public void unsubscribe(String email, String password) {
        view.showProgress(ResourceUtils.getString(R.string.unsubscribe_running));

        Observable<Response<ResponseBody>> observable = apiService.unregister(new Credentials(email, password))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    if (throwable instanceof NoConnectivityException) {
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.no_connection_dialog_message));
                    } else {
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_user_generic));
                    }
                }
        );
        // doOnTerminate hides the progress after both success and error. Non-2xx replies still
        // arrive here as a Response rather than an error. For example, 401 shows the unauthorized
        // message, and 403 falls through to the generic unsubscribe error.
        subscriptions.add(observable.doOnTerminate(view::hideProgress).subscribe(unsubscribeResponse -> {
            switch (unsubscribeResponse.code()) {
                case 200:
                    view.onUnsubscribed();
                    break;

                case 404:
                    view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.unsubscribe_error_user_not_found));
                    break;

                case 401:
                    view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_user_unauthorized));
                    break;

                default:
                    view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.unsubscribe_error_generic));
                    break;
            }
        }, throwable -> Log.e(UnsubscribePresenterImpl.class.getSimpleName(), "Error in : ", throwable)));
    }
}
