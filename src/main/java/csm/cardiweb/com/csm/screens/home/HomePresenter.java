/*
 * Drives the home screen: it loads the user's configuration from UserApi, syncs the stored client
 * list with it and remembers the selected client in Preferences. When a selected client has
 * exactly one configured site, it fetches that client's localization data before opening the site
 * picker. Network calls run on the io scheduler and report on the main thread, and all their
 * subscriptions share one CompositeSubscription that detachView ends. A first 401 from either call
 * starts a token refresh through TokenRefresher and reruns the call once the refresh completes.
 * fetchClientData reduces each outcome to an int code, which handleStatusCode maps to a dialog or
 * the site picker.
 */
package csm.cardiweb.com.csm.screens.home;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.database.model.Desk;
import csm.cardiweb.com.csm.network.LocalizationApi;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.model2.Client;
import csm.cardiweb.com.csm.model2.Configuration;
import csm.cardiweb.com.csm.model2.Localization;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;
import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.TokenRefresher;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import io.realm.Realm;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Manage client selection and control display of the site picker
 * <p>
 * Fetch the data updates of the selected client
 */

class HomePresenter implements HomePresenterContract {

    /**
     * Set in attachView and cleared in detachView; callers must not trigger loads after detachView, since
     * every path dereferences it.
     */
    HomeView view;
    private UserApi userApi;
    private LocalizationApi localizationApi;
    /**
     * Holds the subscriptions from loadUserData and fetchClientData; once detachView unsubscribes
     * it, RxJava unsubscribes any later addition at once, so the presenter is not reusable after
     * detach.
     */
    private CompositeSubscription subscriptions;
    private String clientId;
    /**
     * 0 means no refresh is pending; a 401 sets it to 1 and any other response sets it back to 0.
     * loadUserData and fetchClientData share this one counter.
     */
    int retryCount = 0;

    /**
     * Takes both APIs from the application singleton, so CSMApplication must be initialised before
     * a presenter is built.
     */
    HomePresenter() {
        userApi = CSMApplication.getInstance().getUserApi();
        subscriptions = new CompositeSubscription();
        localizationApi = CSMApplication.getInstance().getLocalizationApi();
    }

    // Screen Lifecycle

    @Override
    public void attachView(HomeView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        subscriptions.unsubscribe();
        view = null;
    }

    // EVENTS

    @Override
    public void loadClients() {

        // The stored login tags crash reports; it is an empty string when nothing is stored.
        String login = Preferences.getInstance().getString("login", "");
        com.crashlytics.android.Crashlytics.setUserIdentifier(login);

        // retrieve the selected client id
        String clientId = Preferences.getInstance().getString("client_id", null);

        // load the clients
        List<Playlist> clients = ClientStore.getInstance().loadClients();
        // A single client is selected whatever the stored id is; otherwise a stored id is
        // reselected only if the list still holds it. Example: stored "A" with clients [A, B]
        // selects A, while stored "C" selects nothing.
        if (clients != null && clients.size() == 1) {
            // just one client, select it
            selectClient(clients.get(0).getId());
        } else if (clientId != null) {
            //if selected client is still there select it
            if (clients != null && clients.contains(new Playlist(clientId))) {
                selectClient(clientId);
            }
        }

        // A null list leaves the view unchanged.
        if (clients != null) {
            view.showClients(clients);
        }
    }

    @Override
    public void loadUserData() {

        // The token is read fresh on each call, so a rerun after a refresh sends the token saved
        // in the refresh callback below.
        String token = Preferences.getInstance().getString("token", null);

        view.showProgress(ResourceUtils.getString(R.string.home_loading));
        // doOnError shows a dialog and the printStackTrace handler consumes the error;
        // doOnTerminate hides the progress on both completion and error.
        subscriptions.add(
                userApi.getCurrentUser(token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            // Both branches other than no-connectivity show the same generic user
                            // error text.
                            if (throwable instanceof NoConnectivityException) {
                                // Handle no network error
                                view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.no_connection_dialog_message));
                            } else if (throwable.getMessage() != null && throwable.getMessage().contains("token expired")) {
                                view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_user_generic));
                            } else {
                                view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_user_generic));
                            }
                        })
                        .doOnTerminate(view::hideProgress)
                        .subscribe(response -> {
                                    // Only the first HTTP_UNAUTHORIZED starts a refresh, which
                                    // then reruns loadUserData; a second one falls through to
                                    // handleUserResponse and shows the unauthorized error.
                                    if (retryCount == 0 && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                        retryCount = 1;

                                        Observable<Response<Token>> authRequest = TokenRefresher.refreshToken(response, view);
                                        // A null refresh request ends the flow here, with the
                                        // progress already hidden by doOnTerminate. doOnCompleted
                                        // reruns loadUserData after the refresh completes, whether
                                        // or not the new token was accepted.
                                        if (authRequest != null) {
                                            //authenticate
                                            authRequest
                                                    .doOnCompleted(this::loadUserData)
                                                    .subscribe(tokenResponse -> {
                                                        if (AuthHelper.handleGenericResponse(tokenResponse, view)) {
                                                            // Both tokens are saved only when
                                                            // handleGenericResponse accepts the response.
                                                            Preferences.getInstance().putString("token", tokenResponse.body()
                                                                    .getAuthorization());
                                                            Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
                                                        }
                                                    }, Throwable::printStackTrace);
                                        }
                                    } else {
                                        // Resetting here lets a later 401 start a fresh refresh.
                                        retryCount = 0;
                                        handleUserResponse(response);
                                    }
                                },
                                Throwable::printStackTrace
                        ));
    }

    @Override
    public void selectClient(String clientId) {
        // Check is the previously selected client is different
        this.clientId = clientId;
        // The "" default makes the first selection always differ from the stored value, so it
        // resets the timestamp and stores the id.
        String preferenceClientId = Preferences.getInstance().getString("client_id", "");
        // clientId must be non-null. Reselecting the same client keeps the stored update time.
        if (!clientId.equals(preferenceClientId)) {
            // If the previously selected client is different we have to reset update_at to 0
            // to trigger the database update
            ClientStore.getInstance().updateClientTimestamp(0L);
            Preferences.getInstance().putString("client_id", clientId);
        }

        // This runs before getConfiguredRoots, which takes no client argument.
        ClientStore.getInstance().loadClient(clientId);
        List<Reservation> sites = LocalizationRepository.getInstance().getConfiguredRoots();
        // With zero sites, showSitePicker matches neither of its branches and opens nothing.
        if (sites.size() == 1) {
            // only one site configured here, direct access
            fetchClientData();
        } else {
            // Display the device list
            showSitePicker();
        }
    }

    // COMMANDS

    @Override
    public void logout() {
        // The session is cleared before the view is told to log out.
        AuthHelper.clearSession();
        view.logout();
    }

    // PRIVATE HELPER

    private void handleUserResponse(Response<Configuration> response) {

        // A successful response whose client list is null falls through to the status checks; it
        // is neither 401 nor 403, so it shows the generic dialog.
        if (response.isSuccessful() && response.body().getClients() != null) {

            //build client id list
            List<String> ids = new ArrayList<>();
            // These are the client ids stored before the sync, to be compared with the server's
            // list.
            List<Playlist> databaseClients = ClientStore.getInstance().loadClients();
            for (Playlist playlist : databaseClients) {
                ids.add(playlist.getId());
            }

            //build returned client id list
            List<String> responseIds = new ArrayList<>();
            for (Client client : response.body().getClients()) {
                responseIds.add(client.getId());
            }

            // Check if the selected client deleted and unselect if it is.
            String preferenceClientId = Preferences.getInstance().getString("client_id", null);
            // If the stored client is no longer returned, the selection and the localization
            // database are both cleared. A null stored id skips this step.
            if (!responseIds.contains(preferenceClientId) && preferenceClientId != null) {
                Preferences.getInstance().putString("client_id", null);
                LocalizationRepository.getInstance().clearDatabase();
            }

            // Store the user configuration locally
            AuthHelper.saveConfiguration(response.body());

            // Synchronize client list
            syncClients(response, ids, responseIds);

        } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
            view.showUnauthorizedError();
        } else {
            view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_user_generic));
        }
    }

    /**
     * Computes delete = stored minus returned, insert = returned minus stored, and update = stored
     * minus delete, which equals stored ids also returned. Example: stored [A, B] and returned [B,
     * C] give delete [A], insert [C] and update [B], each new or updated Client taken from the
     * response.
     */
    private void syncClients(Response<Configuration> response, List<String> ids, List<String> responseIds) {
        // Sync the database with new clients
        // this deletes clients stored in the database but no longer returned on the list
        //
        // Delete the clients

        List<String> deleteClients = new ArrayList<>();
        deleteClients.addAll(ids);
        // removeAll drops every occurrence, so duplicate ids are all removed.
        deleteClients.removeAll(responseIds);
        ClientStore.getInstance().deleteClients(deleteClients);


        // Insert the new clients
        List<String> insertClients = new ArrayList<>();
        insertClients.addAll(responseIds);
        insertClients.removeAll(ids);

        if (!insertClients.isEmpty()) {
            List<Client> clientsToInsert = new ArrayList<>();
            for (String clientId : insertClients) {
                // Every insert id comes from responseIds, so it is looked up in the same
                // response list.
                int index = response.body().getClients().indexOf(new Client(clientId));
                clientsToInsert.add(response.body().getClients().get(index));
            }
            ClientStore.getInstance().insertClients(clientsToInsert);
        }

        // Update the existing clients
        List<String> updateClients = new ArrayList<>();
        updateClients.addAll(ids);

        // All elements in ids except those in deleteClients
        updateClients.removeAll(deleteClients);
        if (!updateClients.isEmpty()) {
            List<Client> clientsToUpdate = new ArrayList<>();
            for (String clientId : updateClients) {
                // Update ids are in both lists, so each one is also looked up in the response
                // list.
                int index = response.body().getClients().indexOf(new Client(clientId));
                clientsToUpdate.add(response.body().getClients().get(index));
            }
            ClientStore.getInstance().updateClients(clientsToUpdate);
        }

        // The list is reloaded from the store so the view shows the state after the deletes,
        // inserts and updates.
        List<Playlist> clients = ClientStore.getInstance().loadClients();
        view.showClients(clients);
    }


    final void fetchClientData() {
        // getTimeInMillis returns epoch milliseconds, so the GMT zone does not change the value.
        // It is captured before the request and stored only on success.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Long timestamp = calendar.getTimeInMillis();

        String token = Preferences.getInstance().getString("token", null);

        view.showProgress(ResourceUtils.getString(R.string.home_loading));

        // Since there is only one site take the first
        ClientStore.getInstance().setCurrentSite(ClientStore.getInstance().getCurrentClient().getItems().get(0));

        // Slashes in the site path become "$", so "/a/b" is sent as "$a$b".
        subscriptions.add(
                localizationApi.fetchLocalizationInfo(
                        token,
                        ClientStore.getInstance().getCurrentClient().getId(),
                        0L,
                        ClientStore.getInstance().getCurrentSite().getPath().replace("/", "$"))
                        .subscribeOn(Schedulers.io())
                        .map(response -> {
                            // The code 1 marks a pending refresh, 0 success, and 1000 a 304 with
                            // no cached root; any other value is the raw HTTP code.
                            int statusCode;
                            if (retryCount == 0 && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                retryCount = 1;
                                statusCode = 1;
                                Observable<Response<Token>> authRequest = TokenRefresher.refreshToken(response, view);
                                if (authRequest != null) {
                                    //authenticate
                                    authRequest
                                            .doOnCompleted(this::fetchClientData)
                                            .subscribe(tokenResponse -> {
                                                if (AuthHelper.handleGenericResponse(tokenResponse, view)) {
                                                    Preferences.getInstance().putString("token", tokenResponse.body()
                                                            .getAuthorization());
                                                    Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
                                                }
                                            }, Throwable::printStackTrace);
                                }
                            } else {
                                retryCount = 0;
                                // map runs on the io scheduler, so handleFetchResult's database
                                // writes happen off the main thread.
                                statusCode = handleFetchResult(response, timestamp);
                            }
                            return statusCode;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            // A missing root takes priority, so the no-connection handling applies
                            // only when a root exists; any other failure shows the generic message.
                            if (LocalizationRepository.getInstance().getRoot() == null || !(throwable instanceof NoConnectivityException)) {
                                view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_client_generic));
                            } else if (throwable instanceof NoConnectivityException) {
                                // Handle no network error
                                if (isRootCacheEmpty()) {
                                    // Direct access retry
                                    view.showRetryDialog(dialogInterface -> {
                                        // Dismissing the retry dialog and pressing try again both
                                        // reopen the site picker.
                                        showSitePicker();
                                    }, (dialog, which) -> {
                                        showSitePicker();
                                    });
                                } else {
                                    view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.no_connection_dialog_message));
                                }
                            }
                        })
                        .doOnTerminate(view::hideProgress)
                        .subscribe(statusCode -> handleStatusCode(statusCode),
                                Throwable::printStackTrace
                        )

        );
    }

    /**
     * A success stamps the client, clears the localization database and inserts the fetched data
     * under the stored client_id, giving 0. A 304 gives 1000 when no root is cached and 0
     * otherwise. Any other status returns its code, e.g. 500 leads to the generic dialog.
     */
    final int handleFetchResult(Response<Localization> response, Long timestamp) {
        int statusCode;
        if (response.isSuccessful()) {
            // Update timestamps
            ClientStore.getInstance().updateClientTimestamp(timestamp);

            // Clear the localization database
            LocalizationRepository.getInstance().clearDatabase();

            // Insert the fetched localizations of the selected client
            LocalizationRepository.getInstance().insertLocalizations(Preferences.getInstance().getString("client_id", ""), response.body());

            statusCode = 0;

        } else {
            if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                // When no root is cached, isRootCacheEmpty also resets the client timestamp to 0.
                if (isRootCacheEmpty()) {
                    statusCode = 1000;
                } else {
                    statusCode = 0;
                }
            } else {
                statusCode = response.code();
            }
        }
        return statusCode;
    }

    private void handleStatusCode(int statusCode) {
        // Code 1 means a refresh will rerun fetchClientData, so nothing is shown now.
        if (statusCode != 1) {
            // A 401 reaches here only when retryCount was already 1, that is after one refresh has
            // been tried.
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Display dialog user repeat the login
                view.showDialog(
                        ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_client_unauthorized));
            } else if (statusCode == 1000) {
                view.showRetryDialog(dialogInterface -> {
                    showSitePicker();
                }, (dialog, which) -> {
                    showSitePicker();
                });
            } else if (statusCode == 0) {
                showSitePicker();
            } else {
                view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_client_generic));
            }
        }
    }

    /**
     * Called from selectClient, from handleStatusCode and from both retry dialogs; it opens the
     * list for several sites, the parameters for one, and nothing for none.
     */
    public void showSitePicker() {
        List<Playlist> clients = ClientStore.getInstance().loadClients();
        // This value is passed to the view as isUnique.
        boolean singleClient = clients.size() == 1;
        List<Reservation> sites = LocalizationRepository.getInstance().getConfiguredRoots();
        if (sites.size() > 1) {
            view.openSiteList(singleClient);
        } else if (sites.size() == 1) {
            view.openParameters(singleClient, sites.get(0).getPath(), sites.get(0).getName());
        }
    }

    private boolean isRootCacheEmpty() {
        String clientId = ClientStore.getInstance().getCurrentClient().getId();
        // The query matches a Desk whose id starts with the client id plus "_" and whose isRoot is
        // true. Example: client "42" matches "42_x". The Realm is closed on both paths, and root
        // is not read after closing.
        Realm realmDB = Realm.getDefaultInstance();
        Desk root = realmDB.where(Desk.class)
                .beginsWith("id", clientId + "_")
                .equalTo("isRoot", true)
                .findFirst();
        boolean empty;
        if (root == null) {
            // Side effect: with no cached root the client timestamp is reset to 0, the same reset
            // selectClient uses to trigger a database update.
            ClientStore.getInstance().updateClientTimestamp(0L);
            realmDB.close();
            empty = true;
        } else {
            realmDB.close();
            empty = false;
        }
        return empty;
    }
}
