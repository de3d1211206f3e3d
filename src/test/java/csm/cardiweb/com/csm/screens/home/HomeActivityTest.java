/*
 * Runs the home screen against the test server and checks the client list it shows, how a pull
 * synchronises it, and where choosing a client leads. Clients and the chosen client's site tree
 * live in ClientStore, LocalizationRepository and Preferences. The tests therefore check those
 * stores as well as which screen starts. A client with one site has its tree stored and opens its
 * parameters, and one with several sites opens the site list. The error cases cover expired
 * tokens, a not-modified tree with and without a stored copy, a server that cannot be reached and
 * a client the server refuses.
 */
package csm.cardiweb.com.csm.screens.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.csm.realtime.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.screens.login.LoginActivity;
import csm.cardiweb.com.csm.screens.parameters.ParametersActivity;
import csm.cardiweb.com.csm.screens.site.SiteActivity;
import csm.cardiweb.com.csm.session.Preferences;

/** The home screen: the user's clients, their refresh, the choice of a client and the log out. */
public class HomeActivityTest extends AppTestBase {

    /**
     * Request path of the first client's site tree, used with server.requests to count its
     * fetches.
     */
    private static final String PARIS = "/api/clients/acme/localizations/$acme$paris";

    @Before
    public void noSession() throws Exception {
        clearSessionAndCurrentClient();
        enableClicks();
    }

    @Test
    public void showsTheStoredClients() throws Exception {
        signIn("ann@example.com", "secret1");
        // The server is stopped after sign-in, so the list can only come from the clients stored
        // on the device.
        server.stop();
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home.clientList).equals(List.of("Acme", "Globex")));
    }

    @Test
    public void refreshSynchronisesChangedRemovedAndAddedClients() throws Exception {
        signIn("ann@example.com", "secret1");
        // Renamed on the server after sign-in, so only a synchronisation can show the new names.
        server.setClientValue("globex", null, "name", "Globex Corp");
        server.setClientValue("globex", "/globex/lyon", "name", "Lyon Centre");

        // Coming to the screen synchronises: globex and one of its sites are renamed.
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home.clientList).equals(List.of("Acme", "Globex Corp")));
        ClientStore.getInstance().loadClient("globex");
        // The site rename reaches the stored client too, as its first item.
        assertEquals("Lyon Centre", ClientStore.getInstance().getCurrentClient().getItems().get(0).getName());

        // acme is chosen (its tree is stored), then taken from the user: a pull removes it with the choice and the tree.
        select(home.clientList, "Acme");
        // Waits for the screen the choice launches, so the tree is stored before the check below.
        started();
        assertNotNull(LocalizationRepository.getInstance().getLocalization("/acme/paris"));
        // The user now keeps only the other client.
        server.setUserClients("ann@example.com", "globex");
        pull(home.swipeRefresh);
        waitFor(() -> titles(home.clientList).equals(List.of("Globex Corp")));
        // Removing the chosen client also clears client_id and its stored tree.
        assertNull(Preferences.getInstance().getString("client_id", null));
        assertNull(LocalizationRepository.getInstance().getLocalization("/acme/paris"));

        // Given back, it is added again.
        server.setUserClients("ann@example.com", "globex", "acme");
        pull(home.swipeRefresh);
        waitFor(() -> titles(home.clientList).equals(List.of("Acme", "Globex Corp")));
    }

    @Test
    public void unauthorizedUserShowsADialogThenTheLogin() throws Exception {
        signIn("ann@example.com", "secret1");
        // Every token the server gives from now on is already expired: the refresh does not help.
        server.setTokenLifetime(-1);
        // An unknown token makes the first request fail, and with expired replacement tokens the
        // screen ends on the unauthorised dialog.
        Preferences.getInstance().putString("token", "Bearer unknown");
        start(HomeActivity.class, null);
        waitFor(() -> shownAlertDialog() != null);
        assertEquals(app.getString(R.string.home_error_user_unauthorized), dialogMessage());
        // Confirming the dialog is what opens the login and clears the token.
        shownAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForNextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(Preferences.getInstance().getString("token", null));
    }

    @Test
    public void aClientWithOneSiteHasItsTreeStoredAndItsParametersOpened() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home.clientList).size() == 2);
        select(home.clientList, "Acme");
        Intent next = started();
        assertEquals(ParametersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/acme/paris", next.getStringExtra("site_path"));
        // site_name carries the client's name for the site, which differs from the root name of
        // the stored tree checked below.
        assertEquals("Paris", next.getStringExtra("site_name"));
        assertEquals("/acme/paris", ClientStore.getInstance().getCurrentSite().getPath());
        assertEquals("Paris HQ", LocalizationRepository.getInstance().getRoot().getName());
        // Home stays open beneath the parameters screen.
        assertFalse(home.isFinishing());
    }

    @Test
    public void aClientWithSeveralSitesOpensTheSiteList() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home.clientList).size() == 2);
        select(home.clientList, "Globex");
        assertEquals(SiteActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(home.isFinishing());

        // A user with that one client goes straight to the site list, and home closes.
        noSession();
        signIn("bob@example.com", "secret2");
        HomeActivity bobHome = start(HomeActivity.class, null);
        // With a single client the site list opens without a tap, and home finishes.
        assertEquals(SiteActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(bobHome.isFinishing());
    }

    @Test
    public void notModifiedOpensTheCachedTreeOrOffersToReload() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home.clientList).size() == 2);
        select(home.clientList, "Acme");
        started();

        // The server has nothing newer: the stored tree serves.
        server.setClientValue("acme", "/acme/paris", "modified", 0);
        select(home.clientList, "Acme");
        assertEquals(ParametersActivity.class.getName(), started().getComponent().getClassName());
        // Two tree fetches in total: the first choice and this not-modified one, which still opens
        // the parameters from the stored tree.
        assertEquals(2, server.requests(PARIS));

        // Without a stored tree the user is offered to reload; going back to home does nothing more.
        LocalizationRepository.getInstance().clearDatabase();
        select(home.clientList, "Acme");
        waitFor(() -> shownAlertDialog() != null);
        assertEquals(app.getString(R.string.home_error_data_in_data_base), dialogMessage());
        AlertDialog retry = shownAlertDialog();
        // The negative button only dismisses, and no screen starts.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !retry.isShowing());
        assertNull(nextStarted());
        // Reload data acts once.
        select(home.clientList, "Acme");
        // Comparing with retry keeps the wait from ending on the dialog that was already
        // dismissed.
        waitFor(() -> shownAlertDialog() != null && shownAlertDialog() != retry);
        shownAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ParametersActivity.class.getName(), started().getComponent().getClassName());
        // A second launch here would mean the reload acted twice.
        assertNull(nextStarted());
    }

    @Test
    public void anUnreachableServerWithAStoredTreeShowsTheClientError() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home.clientList).size() == 2);
        select(home.clientList, "Acme");
        started();
        // The tree is stored from the first choice, yet with the server down the choice still ends
        // on the client error and starts nothing.
        server.stop();
        select(home.clientList, "Acme");
        waitFor(() -> shownAlertDialog() != null);
        assertEquals(app.getString(R.string.home_error_client_generic), dialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void aClientTheUserMayNotSeeShowsTheClientError() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home.clientList).size() == 2);
        // Waiting for the progress to hide means the list load is over before the server's client
        // list changes.
        waitFor(() -> !progressShown());
        // Acme is taken from the user once the list shows: the server refuses its tree (403).
        server.setUserClients("ann@example.com", "globex");
        select(home.clientList, "Acme");
        waitFor(() -> shownAlertDialog() != null);
        assertEquals(app.getString(R.string.home_error_client_generic), dialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void logOutClearsTheSessionAndOpensTheLogin() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        // action_button is the log out on this screen.
        home.findViewById(R.id.action_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(Preferences.getInstance().getString("token", null));
        // Log out also empties the stored clients.
        assertTrue(ClientStore.getInstance().loadClients().isEmpty());
        assertTrue(home.isFinishing());
    }
}
