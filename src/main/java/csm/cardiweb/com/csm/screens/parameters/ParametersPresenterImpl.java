/*
 * Builds the parameter list for the current client. loadParameters sets the header, then either
 * parses the stored configuration JSON or fetches it through refreshParameters. refreshParameters
 * turns the configuration response into a status int for handleErrorCode. With exactly one stored
 * client it also calls loadClients, which syncs the stored clients against the user's returned
 * client list. Both requests share accessToken, attemptCount and refreshedToken, so a single token
 * refresh serves both, and a 401 carrying the token being replaced waits for the retry.
 * selectParameter, disconnect and onFavoriteClicked only pass data on to the view or AuthHelper.
 */
package csm.cardiweb.com.csm.screens.parameters;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.model.Section;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.model2.ActionGroup;
import csm.cardiweb.com.csm.model2.CategoryGroup;
import csm.cardiweb.com.csm.model2.Client;
import csm.cardiweb.com.csm.model2.Configuration;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.FilterMatcher;
import csm.cardiweb.com.csm.session.Preferences;
import csm.cardiweb.com.csm.session.ResourceUtils;
import csm.cardiweb.com.csm.session.TokenRefresher;
import csm.cardiweb.com.csm.session.network.NoConnectivityException;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The attemptCount field is shared by the configuration request and the user request, which are
 * sent together with one stored client: one token refresh serves both, and its retry sends both
 * again.
 */
class ParametersPresenterImpl implements ParametersPresenter {

    /**
     * Set by attachView and cleared by detachView. The request callbacks read it without null
     * checks.
     */
    ParametersView view;
    private UserApi apiService;
    /**
     * Once detachView unsubscribes this, any later add is unsubscribed at once, so a refresh
     * finishing after detach cannot start new requests.
     */
    private CompositeSubscription subscriptions;
    /**
     * Read from Preferences once at construction and replaced only when a refresh response is
     * accepted. Both requests send whatever value it holds when they are built.
     */
    private String accessToken;
    /**
     * 0 until a 401 starts a refresh, then 1 while the retry is outstanding. Any response that
     * neither starts a refresh nor matches refreshedToken sets it back to 0.
     */
    int attemptCount;
    // The access token that a started refresh replaces; cleared when that refresh fails
    private String refreshedToken;
    /**
     * Kept from loadParameters for selectParameter and onFavoriteClicked to pass on. It stays null
     * until loadParameters runs.
     */
    private String sitePath;
    private String siteName;

    ParametersPresenterImpl() {
        subscriptions = new CompositeSubscription();
        attemptCount = 0;
        // When no token is stored this is null, and that null is sent with the requests.
        accessToken = Preferences.getInstance().getString("token", null);
        apiService = CSMApplication.getInstance().getUserApi();
    }

    @Override
    public void attachView(ParametersView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        subscriptions.unsubscribe();
        this.view = null;
    }

    @Override
    public void loadParameters(String sitePath, String siteName) {
        this.sitePath = sitePath;
        this.siteName = siteName;
        List<Playlist> clients = ClientStore.getInstance().loadClients();
        // The back button is shown only when more than one client is stored. A null list counts as
        // none.
        if (clients != null && clients.size() > 1) {
            view.showBackButton();
        }
        // Both header branches call getName on this value, so loadParameters needs a current
        // client to be stored or it throws.
        Playlist currentClient = ClientStore.getInstance().getCurrentClient();
        String headerTitle;
        // If either the site path or the name is missing, the header shows only the client name.
        if (sitePath == null || siteName == null) {
            headerTitle = currentClient.getName();
        } else {
            // Example: client "North" and site "Lab" are both passed as arguments to the
            // parameters_header format string.
            headerTitle = ResourceUtils.getFormattedString(R.string.parameters_header, currentClient.getName(), siteName);
        }
        view.setHeader(headerTitle);

        // A null description means no configuration is stored yet, so it is fetched first.
        // Otherwise the list is built from the stored copy.
        if (ClientStore.getInstance().getCurrentClient().getDescription() == null) {
            refreshParameters();
        } else {
            showParameterList();
        }
    }

    @Override
    public void refreshParameters() {
        // Shown on every call, including when a refresh's doOnCompleted reruns this method for the
        // retry.
        view.showProgress(ResourceUtils.getString(R.string.home_loading));

        // accessToken is read when this line runs, so a retry started after a refresh sends the
        // new token. observeOn comes before map, so the map step below runs on the main thread.
        subscriptions.add(apiService.getClientConfiguration(accessToken, ClientStore.getInstance().getCurrentClient().getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    int result;
                    // On the first 401 the token is refreshed and the request retried once
                    if (response.code() == 401 && refreshedToken != null && refreshedToken.equals(response.raw().request().header("Authorization"))) {
                        // Sent with the token that a started refresh replaces: its retry answers.
                        result = 1;
                    } else if (attemptCount == 0 && response.code() == 401) {
                        // The flag is set before refreshing so the retried call takes the else
                        // branch, and a second 401 is reported instead of refreshing again.
                        attemptCount = 1;
                        Observable<Response<Token>> refresh = TokenRefresher.refreshToken(response, view);
                        if (refresh != null) {
                            // Remembers the token being replaced. The other request, sent with the
                            // same old token, then takes the first branch on its 401 and waits for
                            // this refresh instead of starting another.
                            refreshedToken = accessToken;
                            // Completion reruns refreshParameters whether or not the new tokens
                            // were accepted. An error skips the rerun and clears refreshedToken
                            // instead, so later 401s are no longer treated as stale.
                            subscriptions.add(refresh
                                    .doOnCompleted(this::refreshParameters)
                                    .subscribe(tokenResponse -> {
                                        if (AuthHelper.handleGenericResponse(tokenResponse, view)) {
                                            // The field is assigned inside the call, so it is
                                            // updated before being persisted, and the retry reads
                                            // the new token.
                                            Preferences.getInstance().putString("token", accessToken = tokenResponse.body().getAuthorization());
                                            Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
                                        }
                                    }, throwable -> refreshedToken = null));
                        }
                        // A result of 1 makes handleErrorCode do nothing while the refresh and
                        // retry are still pending.
                        result = 1;
                    } else {
                        // The counter is reset so a later 401 can start a new refresh.
                        attemptCount = 0;
                        result = storeResponse(response);
                    }
                    return result;
                })
                .doOnError(error -> {
                    // Errors never reach handleErrorCode. This step is the only one that reports
                    // them to the user, and the subscribe error handler only prints the stack
                    // trace.
                    if (error instanceof NoConnectivityException) {
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                                ResourceUtils.getString(R.string.no_connection_dialog_message));
                    } else {
                        // Any other failure falls back to the same view call as an unexpected
                        // status in handleErrorCode.
                        view.showGenericError();
                    }
                })

                .doOnTerminate(view::hideProgress)
                .subscribe(this::handleErrorCode, Throwable::printStackTrace));

        // With exactly one stored client, the user's client list is reloaded as well.
        if (ClientStore.getInstance().loadClients().size() == 1) {
            // The user request goes out right after the configuration request, so both can get a
            // 401 for the same old token. attemptCount and refreshedToken make sure only the first
            // of them refreshes.
            loadClients();
        }
    }

    @Override
    public void selectParameter(int index) {
        int finish = 0;
        // Example: one stored client with two configured roots gives finish true. One client with
        // one root gives false, and the screen stays open.
        if(ClientStore.getInstance().loadClients().size() > 1 ||
                LocalizationRepository.getInstance().getConfiguredRoots().size() > 1) {
            // This screen is finished when there is more than one client or more than one
            // configured root.
            finish = 1;
        }

        view.openLocalization(finish == 1, sitePath, siteName, index);
    }

    @Override
    public void disconnect() {
        // The session is cleared before the view is told to log out, so the view acts on a session
        // that is already empty.
        AuthHelper.clearSession();
        view.logout();
    }

    @Override
    public void onFavoriteClicked() {
        view.openFavorites(sitePath, siteName);
    }

    final void loadClients() {
        // Shares attemptCount and refreshedToken with refreshParameters. Whichever of the two
        // responses first shows a 401 starts the single refresh.
        subscriptions.add(apiService.getCurrentUser(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    if (error instanceof NoConnectivityException) {
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                                ResourceUtils.getString(R.string.no_connection_dialog_message));
                    } else {
                        // Unlike refreshParameters, a failure that is not about connectivity shows
                        // a dialog with the home error text rather than showGenericError.
                        view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                                ResourceUtils.getString(R.string.home_error_user_generic));
                    }
                })
                .doOnTerminate(view::hideProgress)
                .subscribe(response -> {
                    // On the first 401 the token is refreshed and both requests retried once
                    if (response.code() == 401 && refreshedToken != null && refreshedToken.equals(response.raw().request().header("Authorization"))) {
                        // Sent with the token that a started refresh replaces: its retry answers.
                    } else if (attemptCount == 0 && response.code() == 401) {
                        // Same guard as in refreshParameters. A second 401 sent with a newer token
                        // falls to the else branch and handleClientsResponse shows it as
                        // unauthorized.
                        attemptCount = 1;
                        Observable<Response<Token>> refresh = TokenRefresher.refreshToken(response, view);
                        if (refresh != null) {
                            refreshedToken = accessToken;
                            // Completion reruns refreshParameters, not loadClients directly. The
                            // user request is resent only when exactly one client is stored.
                            subscriptions.add(refresh
                                    .doOnCompleted(this::refreshParameters)
                                    .subscribe(tokenResponse -> {
                                        if (AuthHelper.handleGenericResponse(tokenResponse, view)) {
                                            Preferences.getInstance().putString("token", accessToken = tokenResponse.body().getAuthorization());
                                            Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
                                        }
                                    }, throwable -> refreshedToken = null));
                        }
                    } else {
                        attemptCount = 0;
                        handleClientsResponse(response);
                    }
                }, Throwable::printStackTrace)
        );
    }

    /**
     * Returns 0 after storing the serialized configuration. Otherwise it returns the status value,
     * which handleErrorCode switches on.
     */
    private int storeResponse(Response<ActionGroup> response) {
        int result;


        if (response.isSuccessful()) {
            // A new Gson serializes the whole response body. showParameterList later parses this
            // same JSON back as ActionGroup.
            String configurationJson = new com.google.gson.Gson().toJson(response.body());
            ClientStore.getInstance().updateClientConfig(configurationJson);
            result = 0;
        } else {
            // HTTP statuses have three digits, so the value returned here never collides with the
            // markers 0 and 1. A 401 reached after the one refresh is returned unchanged.
            result = response.code();
        }

        return result;
    }

    // 1: token refresh pending, 0: configuration stored, otherwise the HTTP status code
    private void handleErrorCode(int errorCode) {
        switch (errorCode) {
            case 1:
                break;
            case 0:
                showParameterList();
                break;
            // A 401 reaches this case only after one refresh was already tried, because the first
            // 401 yields 1.
            case 401:
            case 403:
                view.showUnauthorizedError();
                break;
            // Any other status, for example 404 or 500, shows the generic error.
            default:
                view.showGenericError();
        }
    }

    private void showParameterList() {
        String title;
        // Holds the JSON that storeResponse wrote. Both paths into this method ensure a
        // configuration has been stored first.
        String configurationJson = ClientStore.getInstance().getCurrentClient().getDescription();
        ActionGroup actionGroup = new com.google.gson.Gson().fromJson(configurationJson, ActionGroup.class);

        // An empty or missing localized label falls back to the default list title.
        String label = FilterMatcher.getLocalizedLabel(actionGroup.getLabel());
        if (ResourceUtils.isNotEmpty(label)) {
            title = label;
        } else {
            title = ResourceUtils.getString(R.string.parameter_list_title);
        }

        List<Section> sectionList = new ArrayList<>();
        for (CategoryGroup categoryGroup : actionGroup.getActions()) {
            // Each action group becomes one Section holding its localized label and its order
            // value.
            sectionList.add(new Section(FilterMatcher.getLocalizedLabel(categoryGroup.getLabel()),categoryGroup.getOrder()));
        }
        // Sections sort by index ascending, then by title. Example: (2,"B"), (1,"C"), (1,"A")
        // become (1,"A"), (1,"C"), (2,"B").
        Collections.sort(sectionList, (lhs, rhs) -> lhs.getOrder() != rhs.getOrder() ? lhs.getOrder() - rhs.getOrder() : lhs.getTitle().compareTo(rhs.getTitle()));

        view.showParameters(title, sectionList);
    }

    private void handleClientsResponse(Response<Configuration> response) {
        // Syncing runs only on success with a non-null client list. Otherwise 401 and 403 show the
        // unauthorized error, and everything else shows the generic dialog.
        if (response.isSuccessful() && response.body().getClients() != null) {
            List<String> originalIdList = new ArrayList<>();
            // Stored ids are collected before anything changes, so syncClients can compare the old
            // set with the new one.
            for (Playlist client : ClientStore.getInstance().loadClients()) {
                originalIdList.add(client.getId());
            }

            List<String> newIdList = new ArrayList<>();
            for (Client client : response.body().getClients()) {
                newIdList.add(client.getId());
            }

            // This also runs when no client id is stored, unless some returned client id is null,
            // because the list is searched for null.
            if(!newIdList.contains(Preferences.getInstance().getString("client_id", null))) {
                // Runs before syncClients, so the clients are synced with no current client id
                // stored.
                Preferences.getInstance().putString("client_id", null);
                LocalizationRepository.getInstance().clearDatabase();
            }



            syncClients(response, originalIdList, newIdList);
            // refreshTheme is called only on this success path, after the store has been synced.
            view.refreshTheme();
        }

        else if (response.code() == 401 || response.code() == 403) {
            // This is reached only when the success test failed. A 2xx response with a null client
            // list therefore falls through to the generic dialog below.
            view.showUnauthorizedError();
        }
        else {
            view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.home_error_user_generic));
        }
    }

    /**
     * Example: stored ids [A, B] and new ids [B, C] give deleted [A], inserted [C] and updated
     * [B].
     */
    private void syncClients(Response<Configuration> response, List<String> originalIdList, List<String> newIdList) {
        List<String> deletedClients = new ArrayList<>();
        deletedClients.addAll(originalIdList);
        // removeAll drops every occurrence, so duplicate ids in either list are removed together.
        deletedClients.removeAll(newIdList);
        // Deletion runs before insertion and update, so the store never holds an id that is
        // missing from the new list.
        ClientStore.getInstance().deleteClients(deletedClients);

        List<String> insertedClients = new ArrayList<>();

        // Example from the method comment: [B, C] minus [A, B] leaves [C].
        insertedClients.addAll(newIdList);
        insertedClients.removeAll(originalIdList);

        // Inserted ids are new ids minus stored ids, so a client already stored is never inserted
        // twice.
        if (insertedClients.size() > 0) {
            List<Client> clients = new ArrayList<>();
            for (String clientId : insertedClients) {
                // The returned client is found with indexOf on a Client built from the id alone,
                // so this depends on how Client.equals compares. No match gives -1, and get then
                // throws IndexOutOfBoundsException.
                clients.add(response.body().getClients().get(response.body().getClients().indexOf(new Client(clientId))));
            }

            ClientStore.getInstance().insertClients(clients);
        }


        // Original ids minus deleted ids leaves exactly the ids present in both lists.
        List<String> updatedClients = new ArrayList<>();
        updatedClients.addAll(originalIdList);
        updatedClients.removeAll(deletedClients);

        if (updatedClients.size() > 0) {
            List<Client> clients = new ArrayList<>();
            for (String clientId : updatedClients) {
                // Same indexOf lookup as for inserted clients, here over ids present in both
                // lists.
                clients.add(response.body().getClients().get(response.body().getClients().indexOf(new Client(clientId))));
            }

            // The current client is cleared before the update. getCurrentClient is read again
            // below, after updateClients has run.
            ClientStore.getInstance().clearCurrentClient();
            ClientStore.getInstance().updateClients(clients);
            // Only the first updated client's sites are scanned. Each site id is compared with the
            // stored current site's id.
            for (int j = 0; j < clients.get(0).getSites().size(); j++) {
                if (clients.get(0).getSites().get(j).getId()
                        .equals(ClientStore.getInstance().getCurrentSite().getId())) {

                    // A match at index j selects item j of the current client, so this needs that
                    // client's items to line up by index with the scanned sites.
                    ClientStore.getInstance().setCurrentSite(ClientStore.getInstance().getCurrentClient().getItems().get(j));

                }
            }
        }

    }
}
