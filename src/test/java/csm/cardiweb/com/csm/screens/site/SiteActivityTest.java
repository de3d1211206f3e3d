/*
 * Tests the site list of the chosen client. startFor signs in, picks globex and waits for its two
 * sites, then each test refreshes, selects a site or checks the back button. Selecting a site
 * fetches its localization tree at LILLE on a background thread and stores the tree and the
 * current site. It then opens the parameters, or shows a retry or client-error dialog. Per-path
 * request counts on the test server tell how many fetches happened.
 */
package csm.cardiweb.com.csm.screens.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.csm.realtime.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.screens.parameters.ParametersActivity;
import csm.cardiweb.com.csm.session.Preferences;

/** The site list of the chosen client. */
public class SiteActivityTest extends AppTestBase {

    /**
     * The localization path of the Lille site. Tests count its requests to know when a fetch has
     * been made.
     */
    private static final String LILLE = "/api/clients/globex/localizations/$globex$lille";

    @Before
    public void noSession() throws Exception {
        clearSessionAndCurrentClient();
        enableClicks();
    }

    @Test
    public void listsTheSitesOfTheClient() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        // The list shows Lyon, then Lille.
        waitFor(() -> titles(sites.siteList).equals(List.of("Lyon", "Lille")));
        // The shortcut shows the client id.
        assertEquals("globex", sites.clientShortcut.getText().toString());
    }

    @Test
    public void refreshSynchronisesTheClients() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        // acme is added on the server, and only a refresh brings it into the store.
        server.setUserClients("bob@example.com", "globex", "acme");
        pull(sites.swipeRefresh);
        waitFor(() -> ClientStore.getInstance().loadClients().size() == 2);
        // The store then holds acme followed by globex.
        assertEquals(List.of(new Playlist("acme"), new Playlist("globex")), ClientStore.getInstance().loadClients());

        server.setUserClients("bob@example.com", "globex");
        pull(sites.swipeRefresh);
        // Removing acme again shrinks the store back to one, and globex's sites stay listed.
        waitFor(() -> ClientStore.getInstance().loadClients().size() == 1);
        waitFor(() -> titles(sites.siteList).equals(List.of("Lyon", "Lille")));
    }

    @Test
    public void aSiteHasItsTreeStoredAndItsParametersOpened() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        select(sites.siteList, "Lille");
        // The tree comes on a background thread; the parameters are opened only from the main thread.
        for (int i = 0; i < 500 && server.requests(LILLE) == 0; i++) Thread.sleep(20);
        // The extra sleep lets the fetch finish. nextStarted still sees nothing, because opening
        // the parameters waits for the main thread, and started then yields the intent.
        Thread.sleep(500);
        assertNull(nextStarted());
        Intent next = started();
        assertEquals(ParametersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/globex/lille", next.getStringExtra("site_path"));
        assertEquals("Lille", next.getStringExtra("site_name"));
        assertEquals("/globex/lille", ClientStore.getInstance().getCurrentSite().getPath());
        // The stored tree's root is the Lille site.
        assertEquals("Lille", LocalizationRepository.getInstance().getRoot().getName());
        // With one client the list stays behind the parameters.
        assertFalse(sites.isFinishing());
    }

    @Test
    public void withoutStoredDataTheRetryDialogReloadsOnceOrStays() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        // With modified set to 0, selecting Lille leads to the missing-data dialog instead of the
        // parameters.
        server.setClientValue("globex", "/globex/lille", "modified", 0);
        select(sites.siteList, "Lille");
        waitFor(() -> shownAlertDialog() != null);
        assertEquals(app.getString(R.string.home_error_data_in_data_base), dialogMessage());

        AlertDialog first = shownAlertDialog();
        // The negative button gives up. The dialog and the progress close after one request, and
        // nothing opens.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !first.isShowing());
        waitFor(() -> !progressShown());
        assertEquals(1, server.requests(LILLE));

        // A second selection shows a new dialog and makes the second request.
        select(sites.siteList, "Lille");
        waitFor(() -> shownAlertDialog() != null && shownAlertDialog() != first);
        // A nonzero modified value is set before retrying, so the reload through the positive
        // button succeeds.
        server.setClientValue("globex", "/globex/lille", "modified", 1765000000000L);
        shownAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ParametersActivity.class.getName(), started().getComponent().getClassName());
        // Three requests: the first selection, the second selection and the reload.
        assertEquals(3, server.requests(LILLE));
        // The successful reload opened only the parameters, with no further screen.
        assertNull(nextStarted());
    }

    @Test
    public void anUnreachableServerWithAStoredTreeShowsTheClientError() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        select(sites.siteList, "Lille");
        // This first selection stores Lille's tree and opens the parameters. Its intent is
        // consumed here.
        started();
        server.stop();
        select(sites.siteList, "Lille");
        waitFor(() -> shownAlertDialog() != null);
        // With the tree already stored, an unreachable server still yields the client error and
        // does not open the parameters.
        assertEquals(app.getString(R.string.home_error_client_generic), dialogMessage());
        assertNull(nextStarted());
    }

    @Test
    public void aRefreshEndingAfterTheScreenIsDoneReachesNoView() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        // As in the parameters test, the token expires after the list has loaded, so only the
        // hand-attached presenter's reload meets it.
        Preferences.getInstance().putString("token", "Bearer expired");
        SitePresenterImpl presenter = new SitePresenterImpl();
        presenter.attachView(sites);
        presenter.reloadSites();
        // the sign-in took one token, the refresh takes the second
        waitFor(() -> server.requests("/api/oauth/token") == 2);
        // Detached once the refresh's token was requested, so the retry finishes with no view.
        presenter.detachView();
        // what would end the app: an exception out of a callback on the main thread
        assertEquals(List.of(), crashesDuring(() -> {
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void backShowsWithSeveralClients() throws Exception {
        SiteActivity bobSites = startFor("bob@example.com", "secret2");
        // bob has only globex, so the back button is hidden.
        assertEquals(View.GONE, bobSites.backButton.getVisibility());

        // Resets the session between the two sign-ins of this test.
        noSession();
        SiteActivity annSites = startFor("ann@example.com", "secret1");
        assertEquals(View.VISIBLE, annSites.backButton.getVisibility());
        // With several clients, back finishes the list.
        annSites.backButton.performClick();
        assertTrue(annSites.isFinishing());
    }

    /** Signs the user in as the login does, chooses globex as home does, and opens the site list. */
    private SiteActivity startFor(String email, String password) throws Exception {
        signIn(email, password);
        chooseClient("globex");
        SiteActivity sites = start(SiteActivity.class, null);
        waitFor(() -> titles(sites.siteList).size() == 2);
        return sites;
    }
}
