/*
 * Drives the site screen. It shows sites from the local stores, reloads the user's client
 * configuration from UserApi to sync the stored clients, and fetches localization data for a
 * tapped site from LocalizationApi before opening the parameters screen. Both network paths share
 * one retry scheme: a first 401 sets retryCount, refreshes the token through TokenRefresher,
 * stores the new tokens and re-runs the same request once the refresh completes. Requests run on
 * the io scheduler, and all subscriptions go into one CompositeSubscription that detachView
 * unsubscribes.
 */
package csm.cardiweb.com.csm.screens.site;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.CSMApplication;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.database.model.Desk;
import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.model.Reservation;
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

import io.realm.Realm;
import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

class SitePresenterImpl implements SitePresenter {

    /**
     * Package-visible because ErrorHandlerAction shows its dialogs through it; it is null after
     * detachView.
     */
    SiteView view;
    private UserApi userApi;
    private LocalizationApi localizationApi;
    private CompositeSubscription subscriptions;
    /**
     * The roots last shown, as stored by loadSites and syncClients.
     */
    private List<Reservation> sites;

    // Set to 1 while a token refresh triggered by a 401 is pending
    int retryCount = 0;

    SitePresenterImpl() {
        this.userApi = CSMApplication.getInstance().getUserApi();
        this.subscriptions = new CompositeSubscription();
        this.localizationApi = CSMApplication.getInstance().getLocalizationApi();
    }

    @Override
    public void attachView(SiteView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // The view is released here, so no callback may reach it after detachView.
        this.subscriptions.unsubscribe();
        this.view = null;
    }

    @Override
    public void loadSites() {
        List<Playlist> clients = ClientStore.getInstance().loadClients();
        // The back button appears only with two or more stored clients; a null or single-entry
        // list leaves it hidden.
        if (clients != null && clients.size() > 1) {
            this.view.showBackButton();
        }

        // A current client must exist here. Its id is passed on as the shortcut.
        Playlist currentPlaylist = ClientStore.getInstance().getCurrentClient();
        this.sites = LocalizationRepository.getInstance().getConfiguredRoots();

        this.view.showSites(this.sites, currentPlaylist.getId());
    }

    @Override
    public void selectSite(int position) {
        boolean multipleClients = ClientStore.getInstance().loadClients().size() > 1;
        Reservation site = this.sites.get(position);

        // The tapped position is used in fetchSite as an index into the current client's items, so
        // that list must be in the same order as the displayed roots.
        this.fetchSite(position);
    }

    @Override
    public void disconnect() {
        // The session is cleared before the view logs out.
        AuthHelper.clearSession();
        this.view.logout();
    }

    @Override
    public void reloadSites() {
        // The token is read on each call, so a reload run after a token refresh sends the newly
        // stored token.
        String token = Preferences.getInstance().getString("token", null);

        this.view.showProgress(ResourceUtils.getString(R.string.home_loading));

        // doOnError shows the dialog and doOnTerminate hides progress on success or error. The
        // empty error consumer keeps RxJava from raising OnErrorNotImplementedException for an
        // error that is already handled.
        this.subscriptions.add(this.userApi.getCurrentUser(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(ErrorHandlerAction.create(this))
                .doOnTerminate(this.view::hideProgress)
                .subscribe(this::onSitesResponse, error -> { }));
    }

    private void onSitesResponse(Response<Configuration> response) {
        // First 401: retryCount becomes 1 and the refresh runs. If the reload after it returns 401
        // again, retryCount is 1, so the else branch resets it to 0 and handleSitesResponse shows
        // nothing for that 401. If refreshToken returns null, nothing more happens and retryCount
        // stays 1.
        if (this.retryCount == 0 && response.code() == 401) {
            this.retryCount = 1;
            Observable<Response<Token>> refresh = TokenRefresher.refreshToken(response, this.view);
            if (refresh != null) {
                // onNext stores the tokens before doOnCompleted fires, so the retried reload reads
                // the new token. A failing refresh only prints the error and never completes, so
                // no retry follows.
                this.subscriptions.add(refresh.doOnCompleted(() -> this.reloadSites()).subscribe(tokenResponse -> {
                    if (AuthHelper.handleGenericResponse(tokenResponse, this.view)) {
                        Preferences.getInstance().putString("token", tokenResponse.body().getAuthorization());
                        Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
                    }
                }, Throwable::printStackTrace));
            }
        } else {
            this.retryCount = 0;
            this.handleSitesResponse(response);
        }
    }

    /**
     * Returns true only when the current client has no root Desk, using the client's id
     * plus "_" and isRoot true. In that case the client timestamp is also reset to 0L.
     */
    private boolean isRootCacheEmpty() {
        String clientId = ClientStore.getInstance().getCurrentClient().getId();

        Realm realm = Realm.getDefaultInstance();
        boolean needsReload = false;

        // The underscore in the prefix keeps a client "c1" from matching a Desk "c10_x" while
        // still matching "c1_x".
        Desk root = realm.where(Desk.class).beginsWith("id", clientId + "_").equalTo("isRoot", true).findFirst();
        if (root == null) {
            ClientStore.getInstance().updateClientTimestamp(0L);
            needsReload = true;
        }
        // The query result is used only as a null check before close, and each call opens its own
        // Realm on the calling thread.
        realm.close();

        return needsReload;
    }

    private void handleSitesResponse(Response<Configuration> response) {
        // Sync runs only when response.isSuccessful() holds and the client list is non-null.
        if (response.isSuccessful() && response.body().getClients() != null) {
            // Stored and fetched client ids are collected so they can be diffed in syncClients.
            List<String> currentClients = new ArrayList<>();
            List<Playlist> clients = ClientStore.getInstance().loadClients();

            for (Playlist playlist : clients) {
                currentClients.add(playlist.getId());
            }

            List<String> fetchedClients = new ArrayList<>();
            List<Client> responseClients = response.body().getClients();

            for (Client client : responseClients) {
                fetchedClients.add(client.getId());
            }

            // An unset client_id is read as null, which no fetched id equals, so it too clears the
            // preference and the local database.
            if (!fetchedClients.contains(Preferences.getInstance().getString("client_id", null))) {
                Preferences.getInstance().putString("client_id", null);
                LocalizationRepository.getInstance().clearDatabase();
            }

            this.syncClients(response, currentClients, fetchedClients);
        } else if (response.code() != 401) {
            this.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.home_error_user_generic));
        }
    }

    /**
     * Diffs stored client ids against fetched ids. Example: current [A,B] and fetched [B,C] give
     * removed [A], added [C] and updated [B].
     */
    private void syncClients(Response<Configuration> response, List<String> currentClients, List<String> fetchedClients) {
        List<String> removedIds = new ArrayList<>();
        removedIds.addAll(currentClients);
        removedIds.removeAll(fetchedClients);
        // Deletion is called even when no id was removed.
        ClientStore.getInstance().deleteClients(removedIds);

        List<String> addedIds = new ArrayList<>();
        addedIds.addAll(fetchedClients);
        addedIds.removeAll(currentClients);
        if (!addedIds.isEmpty()) {
            List<Client> newClients = new ArrayList<>();
            for (String clientId : addedIds) {
                // Each added id's full Client is found in the response by comparing it to a Client
                // built from that id.
                int index = response.body().getClients().indexOf(new Client(clientId));
                newClients.add(response.body().getClients().get(index));
            }
            ClientStore.getInstance().insertClients(newClients);
        }

        List<String> updatedIds = new ArrayList<>();
        updatedIds.addAll(currentClients);
        // Current ids minus removed ids leaves the ids present in both lists.
        updatedIds.removeAll(removedIds);
        if (!updatedIds.isEmpty()) {
            List<Client> updatedClients = new ArrayList<>();
            for (String clientId : updatedIds) {
                int index = response.body().getClients().indexOf(new Client(clientId));
                updatedClients.add(response.body().getClients().get(index));
            }
            ClientStore.getInstance().updateClients(updatedClients);
        }

        // The list is refreshed only when clients were added or removed; updates alone leave the
        // displayed sites as they are.
        if (!addedIds.isEmpty() || !removedIds.isEmpty()) {
            Playlist currentPlaylist = ClientStore.getInstance().getCurrentClient();
            ClientStore.getInstance().loadClient(currentPlaylist.getId());

            this.sites = LocalizationRepository.getInstance().getConfiguredRoots();
            this.view.showSites(this.sites, currentPlaylist.getId());
        }
    }

    final void fetchSite(int index) {
        // The timestamp is taken before the request and stored as the client timestamp only on
        // success.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        Long timestamp = calendar.getTimeInMillis();
        String token = Preferences.getInstance().getString("token", null);

        this.view.showProgress(ResourceUtils.getString(R.string.home_loading));
        // index must be valid in the current client's items.
        ClientStore.getInstance().setCurrentSite(ClientStore.getInstance().getCurrentClient().getItems().get(index));

        this.subscriptions.add(this.localizationApi.fetchLocalizationInfo(
                token,
                ClientStore.getInstance().getCurrentClient().getId(),
                0L,
                ClientStore.getInstance().getCurrentSite().getPath().replace("/", "$"))
                .subscribeOn(Schedulers.io())
                .map((Response<Localization> response) -> this.onSelectResponse(index, timestamp, response))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((exception) -> handleSelectFailure(exception, index))
                .doOnTerminate(this.view::hideProgress)
                .subscribe(errorCode -> this.showSelectError(errorCode.intValue(), index), t -> { }));
    }

    /**
     * Returns 1 while a token refresh is pending, 0 on success or on 304 with a cached root, 1000
     * on 304 without one, and otherwise the HTTP code.
     */
    private Integer onSelectResponse(int index, Long timestamp, Response<Localization> response) {
        Integer result;
        if (this.retryCount == 0 && response.code() == 401) {
            this.retryCount = 1;
            Observable<Response<Token>> refresh = TokenRefresher.refreshToken(response, this.view);
            if (refresh != null) {
                // Once the refresh completes, fetchSite is run again for the same index.
                this.subscriptions.add(refresh.doOnCompleted(() -> this.fetchSite(index)).subscribe(tokenResponse -> {
                    if (AuthHelper.handleGenericResponse(tokenResponse, this.view)) {
                        Preferences.getInstance().putString("token", tokenResponse.body().getAuthorization());
                        Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
                    }
                }, Throwable::printStackTrace));
            }
            result = 1;
        } else {
            this.retryCount = 0;
            result = this.handleSelectResult(response, timestamp, index);
        }
        return result;
    }

    private int handleSelectResult(Response<Localization> response, Long timestamp, int index) {
        int errorCode = 0;
        if (response.isSuccessful()) {
            // Order matters: the timestamp is stored, the database cleared, the new data inserted, and
            // only then is the parameters screen opened, on the main thread. client_id defaults to
            // "" when unset.
            ClientStore.getInstance().updateClientTimestamp(timestamp);
            LocalizationRepository.getInstance().clearDatabase();
            LocalizationRepository.getInstance().insertLocalizations(Preferences.getInstance().getString("client_id", ""), response.body());
            // Computed on the io thread so the scheduled main-thread action only calls the view.
            boolean multipleClients = ClientStore.getInstance().loadClients().size() > 1;
            LocalizationRepository.getInstance().getConfiguredRoots();

            // Opening is scheduled on the main thread because this runs on the io thread. The task
            // is added to subscriptions, so detachView cancels an open that has not run yet.
            this.subscriptions.add(AndroidSchedulers.mainThread().createWorker().schedule(() -> this.view.openParameters(multipleClients, response.body().getPath(), response.body().getName())));
        } else {
            if (response.code() == 304) {
                // On 304, a client with no cached root Desk yields 1000 and the retry dialog; with
                // a root it yields 0 and nothing is shown.
                errorCode = this.isRootCacheEmpty() ? 1000 : 0;
            } else {
                errorCode = response.code();
            }
        }

        return errorCode;
    }

    private void showSelectError(int errorCode, int index) {
        // Code 0 matches no branch, so success and a 304 with a cached root show nothing.
        if (errorCode == 1) {
            // A token refresh is in progress
        } else if (errorCode == 401) {
            this.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.home_error_client_unauthorized));
        } else if (errorCode == 1000) {
            // Both listeners are bound to the same index, so reloading retries the same site.
            this.view.showErrorDialog(RetrySelectDismissListener.create(this, index),
                    RetrySelectClickListener.create(this, index));
        } else if (errorCode != 0) {
            this.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.home_error_client_generic));
        }
    }

    private void handleSelectFailure(Throwable exception, int index) {
        // Without a root, every failure gets the generic message. With a root, connectivity
        // failures get their own handling, and others the generic message.
        if (LocalizationRepository.getInstance().getRoot() == null || !(exception instanceof NoConnectivityException)) {
            this.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                    ResourceUtils.getString(R.string.home_error_client_generic));
        } else if (exception instanceof NoConnectivityException) {
            // The retry dialog appears only when no root Desk is cached for the current client;
            // otherwise the plain no-connection message is shown.
            if (this.isRootCacheEmpty()) {
                // The retry button re-runs fetchSite for the same index; the view ignores a dismissal.
                this.view.showErrorDialog(dialog -> this.fetchSite(index),
                        (dialog, which) -> this.fetchSite(index));
            } else {
                this.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title),
                        ResourceUtils.getString(R.string.no_connection_dialog_message));
            }
        }
    }
}
