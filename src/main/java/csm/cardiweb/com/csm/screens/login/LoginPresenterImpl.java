/*
 * Runs the login flow through a chain of requests. login checks the input and asks for tokens; a
 * successful token response is saved, and loadProfile then sends the stored static accessToken to
 * fetch the user configuration. A 401 there calls TokenRefresher, and finishing that refresh
 * stream calls loadProfile again; refreshAttempted limits this to one round. Every request runs on
 * the io scheduler, reports on the Android main thread and is held in one CompositeSubscription,
 * so detachView can cancel all of them together.
 */
package csm.cardiweb.com.csm.screens.login;

import com.csm.realtime.R;

import retrofit2.Response;
import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.model2.Configuration;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;
import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.TokenRefresher;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the login screen. It exchanges e-mail and password for tokens, then loads the
 * profile, retrying once after a token refresh if the profile call returns 401.
 */
class LoginPresenterImpl implements LoginPresenter {

    /**
     * Static, so the token set by saveTokens is shared by all instances and survives detachView.
     */
    private static String accessToken;

    /**
     * Set by attachView and cleared by detachView. The callbacks below dereference it without null
     * checks, so a view must be attached before login is called.
     */
    LoginView view;
    /**
     * After detachView unsubscribes this, RxJava's CompositeSubscription unsubscribes any later
     * add at once. A detached presenter therefore cannot start working requests again.
     */
    private CompositeSubscription subscriptions;
    /**
     * Taken once from the application at construction and used for both the token and profile
     * requests.
     */
    private UserApi apiService;
    /**
     * One-retry guard: 0 means no refresh tried yet; 1 means the next 401 goes to
     * handleProfileResponse instead of refreshing again.
     */
    int refreshAttempted = 0;

    LoginPresenterImpl() {
        this.subscriptions = new CompositeSubscription();
        this.apiService = CSMApplication.getInstance().getUserApi();
    }

    @Override
    public void attachView(LoginView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Cancels pending requests before the view is dropped, so their callbacks stop running.
        subscriptions.unsubscribe();
        view = null;
    }

    /**
     * Realizes login. Does basic, non-network-contingent verification.
     *
     * @param email    user e-mail
     * @param password user password
     */
    @Override
    public void login(String email, String password) {
        // Only empty strings are rejected, so whitespace-only input still reaches the server. A
        // null argument throws here.
        if (email.isEmpty() || password.isEmpty()) {
            // The method returns before showProgress, so there is no progress indicator to hide on
            // this path.
            view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_empty_field_message));
            return;
        }

        // The doOnError and doOnTerminate steps below both hide this indicator, so it does not
        // stay up on either outcome.
        view.showProgress(ResourceUtils.getString(R.string.connecting));

        // The error dialog is shown once, here. The subscribe error callback below only prints the
        // stack trace.
        Observable<Response<Token>> observable = apiService.requestPasswordToken("Basic Y2xpZW50Tm9TZWNyZXQ6", "password",
                "openid", "clientNoSecret", email, password ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    view.hideProgress();
                    // NoConnectivityException gets the no-connection message. Every other
                    // throwable gets the generic user error.
                    if (throwable instanceof NoConnectivityException) {
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.no_connection_dialog_message));
                    } else {
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_user_generic));
                    }
                }
        );
        // doOnTerminate hides progress on success as well as on error.
        subscriptions.add(observable.doOnTerminate(() -> view.hideProgress()).subscribe( tokenResponse -> {
            // Tokens are saved before loadProfile because loadProfile reads the static
            // accessToken.
            if (AuthHelper.handleResponse(tokenResponse, view)) {
                saveTokens(tokenResponse.body());
                // The e-mail is stored under "login" only after AuthHelper.handleResponse accepts
                // the token response. A rejected response stores nothing.
                Preferences.getInstance().putString("login", email);
                loadProfile();
            }
        }, Throwable::printStackTrace));
    }

    /**
     * Tries to load the user CSM profile and establish an authenticated session. Supposes an access token is
     * already obtained.
     */
    final void loadProfile() {
        // Uses the static accessToken, so saveTokens must have run first.
        Observable<Response<Configuration>> observable = apiService.getCurrentUser(accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // hideProgress is not called here because the doOnTerminate below covers the
                    // error path as well.
                    if (throwable instanceof NoConnectivityException) {
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.no_connection_dialog_message));
                    } else {
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.error_user_generic));
                    }
                }
        );
        // view::hideProgress takes the view reference when this line runs, while the lambda in
        // login reads the field later. If view is null at this point, NullPointerException is
        // thrown immediately.
        subscriptions.add(observable.doOnTerminate(view::hideProgress).subscribe( profileResponse -> {
            // Only the first 401 in a row triggers a refresh. Any other response resets the flag,
            // so a later call gets its own single retry.
            if (refreshAttempted == 0 && profileResponse.code() == 401) {
                refreshAttempted = 1;
                // If refreshToken returns null, no retry is made and the flag stays 1.
                Observable<Response<Token>> refresh = TokenRefresher.refreshToken(profileResponse, view);
                if (refresh != null) {
                    // doOnCompleted runs loadProfile again once the refresh stream finishes, after
                    // the handler below has stored any new tokens.
                    subscriptions.add(refresh.doOnCompleted(this::loadProfile).subscribe(tokenResponse -> {
                        // Tokens are stored only if handleGenericResponse accepts the response.
                        // doOnCompleted still reruns loadProfile either way; with refreshAttempted
                        // still 1, a second 401 goes to handleProfileResponse instead of
                        // refreshing again.
                        if (AuthHelper.handleGenericResponse(tokenResponse, view)) {
                            // The assignment updates the static accessToken before it is
                            // persisted, so the loadProfile that runs on completion sends the new
                            // token.
                            Preferences.getInstance().putString("token", accessToken = tokenResponse.body().getAuthorization());
                            // Stored under the same key that saveTokens writes, so the next
                            // refresh can use this newer refresh token.
                            Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
                        }
                    }, Throwable::printStackTrace));
                }
            } else {
                refreshAttempted = 0;
                // This branch also receives a second consecutive 401, which handleProfileResponse
                // reports through AuthHelper.
                handleProfileResponse(profileResponse);
            }
        }, Throwable::printStackTrace));
    }

    /**
     * Stores the respective {@link Token} in {@link Preferences}.
     *
     * @param token the tokens of the authenticated server response
     */
    private void saveTokens(Token token) {
        // Same keys as the refresh path in loadProfile, so both writes overwrite the same entries.
        Preferences.getInstance().putString("token", token.getAuthorization());
        Preferences.getInstance().putString("refresh_token", token.getRefreshToken());
        // Written to the static field as well as Preferences, so any LoginPresenterImpl created
        // later starts from this token without reading storage.
        accessToken = token.getAuthorization();
    }

    /**
     * Handles the user CSM profile load response.
     *
     * @param profileResponse the profile response
     */
    private void handleProfileResponse(Response<Configuration> profileResponse) {
        // Configuration and clients are stored before onLoginSuccess, so they exist by the time
        // the view reacts.
        if (AuthHelper.handleResponse(profileResponse, view)) {
            AuthHelper.saveConfiguration(profileResponse.body());
            ClientStore.getInstance().insertClients(profileResponse.body().getClients());
            view.onLoginSuccess();
        }
    }
}
