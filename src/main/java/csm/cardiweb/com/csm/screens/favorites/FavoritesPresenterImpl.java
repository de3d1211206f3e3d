/*
 * Drives the favorites screen. loadFavorites sets the title and the dedicated-information mode
 * from the current client. fetchSensorStatus downloads the current site's sensor statuses into
 * LocalizationRepository. refreshFavorites then reads the stored localizations for the client's
 * tags, filters them by site path, sorts them by name and passes them to the view. After a 401,
 * the fetch refreshes the token and retries once, tracked by retryCount. loadFavorites should run
 * before refreshFavorites, because the refresh reads the sitePath and showDetails values that
 * loadFavorites sets.
 */
package csm.cardiweb.com.csm.screens.favorites;

import com.csm.realtime.R;

import csm.cardiweb.com.csm.CSMApplication;

import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;

import csm.cardiweb.com.csm.database.model.Localization;

import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.model.Site;

import csm.cardiweb.com.csm.network.LocalizationApi;

import csm.cardiweb.com.csm.model2.ActionGroup;
import csm.cardiweb.com.csm.model2.SensorStatus;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter for the favorites screen. Every view call assumes attachView has run and detachView has not,
 * because detachView sets view to null.
 */
class FavoritesPresenterImpl implements FavoritesPresenter {

    /**
     * Holds the fetch subscriptions so that detachView can cancel them. Once a
     * CompositeSubscription is unsubscribed, any subscription added later is unsubscribed at once,
     * so this instance runs no new fetch after it is detached.
     */
    private CompositeSubscription subscriptions;
    private LocalizationApi apiService;
    FavoritesView view;
    /**
     * Is 0 when no token refresh is pending and 1 after a 401 has started one. The next response
     * sets it back to 0, so a second 401 in a row is reported instead of retried.
     */
    int retryCount = 0;
    /**
     * Holds the list last passed to showFavorites, filtered and sorted. removeFavorite edits this
     * list in place.
     */
    private List<Reservation> favorites;
    private boolean showDetails;
    private String sitePath;

    FavoritesPresenterImpl() {
        apiService = CSMApplication.getInstance().getLocalizationApi();
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void attachView(FavoritesView view) {
        this.view=view;
    }

    @Override
    public void detachView() {
        subscriptions.unsubscribe();
        view = null;
    }

    @Override
    public void loadFavorites(String sitePath, String siteName) {
        // Kept so that refreshFavorites keeps only the reservations whose path contains this
        // value.
        this.sitePath = sitePath;

        String json = ClientStore.getInstance().getCurrentClient().getDescription();
        ActionGroup actionGroup = new com.google.gson.Gson().fromJson(json, ActionGroup.class);
        Site site = findSite(sitePath);
        // Shown only when a site is found and it displays dedicated information. showDetails is
        // never set back to false in this class and is passed to every reservation.
        if (site!=null && site.canShowDedicatedInformation()) {
            showDetails = true;
            view.showDedicatedInformation();
        }

        Playlist playlist = ClientStore.getInstance().getCurrentClient();
        String title;
        // The client and site names are combined only when both the path and the name are given.
        // Otherwise the title is the client name alone.
        if (sitePath!=null && siteName!=null) {
            // The header is formatted with the client name first and the site name second.
            title = ResourceUtils.getFormattedString(R.string.parameters_header, playlist.getName(), siteName);
        } else {
            title = playlist.getName();
        }
        view.showTitle(title);
    }

    @Override
    public void fetchSensorStatus(){
        view.showProgress(ResourceUtils.getString(R.string.home_loading));

        String authorization = Preferences.getInstance().getString("token", null);
        String clientID = Preferences.getInstance().getString("client_id", "");
        // Every slash in the current site's path is replaced with '$' before sending, so '/a/b' is
        // sent as '$a$b'. A missing token is sent as null and a missing client id as an empty
        // string.
        subscriptions.add(apiService.fetchLocalizationStatus(authorization, String.valueOf(clientID), ClientStore.getInstance().getCurrentSite().getPath().replace("/", "$"))
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    int statusCode;
                    // On the first 401 the token is refreshed and the load restarted; 1 marks that pending reload
                    if (retryCount==0 && response.code()==401) {
                        retryCount = 1;
                        Observable<Response<Token>> refresh = TokenRefresher.refreshToken(response, view);
                        if (refresh != null) {
                            // When the refresh completes, fetchSensorStatus runs again with
                            // retryCount at 1, so the retried response takes the else branch
                            // whatever its code. New tokens are stored only when
                            // handleGenericResponse accepts the response.
                            refresh.doOnCompleted(this::fetchSensorStatus).subscribe(tokenResponse -> {
                                if (AuthHelper.handleGenericResponse(tokenResponse, view)) {
                                    Preferences.getInstance().putString("token", tokenResponse.body().getAuthorization());
                                    Preferences.getInstance().putString("refresh_token", tokenResponse.body().getRefreshToken());
                                }
                            }, Throwable::printStackTrace);
                        }
                        statusCode = 1;
                    } else {
                        retryCount = 0;
                        statusCode = this.handleLoadResponse(response);
                    }
                    return statusCode;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((Throwable error) -> this.handleError(error))
                .doOnTerminate(view::hideProgress)
                .subscribe((Integer statusCode) -> {
                    if (statusCode != 1) {
                        // A second 401 in a row reaches this point as 401 and shows the
                        // unauthorized error. A 500 shows the generic dialog, and 0 shows nothing.
                        if (statusCode == 401 || statusCode == 403) {
                            this.view.showUnauthorizedError();
                        } else if (statusCode != 0)
                            this.view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_client_generic));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                },()->refreshFavorites())
        );
    }

    @Override
    public void refreshFavorites(){
        List<String> tags = ClientStore.getInstance().getCurrentClient().getTags();
        // A client with no tags loads and shows nothing, and favorites keeps its previous value.
        if (tags!=null && !tags.isEmpty()) {
            favorites = LocalizationRepository.getInstance().getLocalizations(tags);
            if (sitePath!=null) {
                List<Reservation> filteredFavorites = new ArrayList<>();
                for (Reservation reservation : favorites) {
                    // This is a substring match: for sitePath '/a/b', a reservation at '/a/b/c' is
                    // kept. Only the reservations that are kept get their summaries updated.
                    if (reservation.getPath().contains(sitePath)) {
                        reservation.updateSummaries(showDetails, null, null, 1, null, null, null, false);
                        filteredFavorites.add(reservation);
                    }
                }

                favorites = filteredFavorites;
            } else {
                for (Reservation reservation : favorites) {
                    reservation.updateSummaries(showDetails, null, null, 1, null, null, null, false);
                }
            }

            // Sorts with String.compareTo, so uppercase names come before lowercase ones ('Zed'
            // before 'alpha').
            Collections.sort(favorites, (r1, r2) -> r1.getName().compareTo(r2.getName()));
            view.showFavorites(favorites);
        }
    }

    @Override
    public void confirmRemoveFavorite(String key, String name) {
        view.showRemoveFavoriteDialog(key, name);
    }

    @Override
    public void removeFavorite(String ticketKey) {
        // The store is updated even when the entry is not in the list on screen.
        ClientStore.getInstance().removeFavorite(ticketKey);

        // The probe carries only the ticket key, so contains/indexOf find an entry only if
        // Reservation.equals compares that key. favorites is null until refreshFavorites has run
        // with non-empty tags.
        Reservation favoriteWithKey = new Reservation(ticketKey);
        if (favorites.contains(favoriteWithKey)) {
            favorites.remove(favorites.indexOf(favoriteWithKey));
            // The view is redrawn only when the entry was found in the list on screen.
            view.showFavorites(favorites);
        }
    }

    private int handleLoadResponse(Response<List<SensorStatus>> response) {
        int status;
        if (response.isSuccessful()) {
            // The localization table is cleared before the new statuses are inserted, so the
            // stored rows match this response alone.
            LocalizationRepository.getInstance().clearTables(Localization.class);
            LocalizationRepository.getInstance().insertItems(Preferences.getInstance().getString("client_id", ""), response.body());

            status = 0;
        } else {
            status = response.code();
        }
        return status;
    }

    private void handleError(Throwable error) {
        // When sensors are already stored, the screen switches to offline mode instead of a
        // dialog, whatever the error.
        if (LocalizationRepository.getInstance().hasSensors()) {
            view.showOffline();
        } else {
            if (error instanceof NoConnectivityException) {
                view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.no_connection_dialog_message));
            } else {
                view.showDialog(ResourceUtils.getString(R.string.error_dialog_title), ResourceUtils.getString(R.string.home_error_client_generic));
            }
        }
    }

    // A client with a single site always uses that site
    private Site findSite(String sitePath){
        List<Site> sites = ClientStore.getInstance().getCurrentClient().getItems();
        // With several sites, a null or unmatched path returns null.
        if (sites.size()==1) {
            return sites.get(0);
        } else {
            for (Site site : sites) {
                if (sitePath != null && sitePath.equals(site.getPath()))
                    return site;
            }
        }
        return null;
    }

}
