/*
 * Tests the parameters screen. It lists a site's sections from its client configuration, colours
 * itself from the site, and links to favourites and to the localization screen. Each test signs in
 * and picks a client and a site through open or openSite, optionally seeding a stored
 * configuration. It then starts the activity with the site path and name extras. Seeded cases show
 * their sections without a request, while others fetch from the test server and are awaited. Error
 * cases work the alert dialogs, and the last three cases check expired-token refreshes, including
 * one that ends after its presenter was detached.
 */
package csm.cardiweb.com.csm.screens.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.csm.realtime.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.screens.favorites.FavoritesActivity;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.screens.localization.LocalizationDisplayActivity;
import csm.cardiweb.com.csm.session.Preferences;

/** The sections of a site, its colour and logo, and the way to its favourites and its localization screen. */
public class ParametersActivityTest extends AppTestBase {

    @Before
    public void noSession() throws Exception {
        // Every test begins signed out with no current client, so the sign-in inside open creates
        // all the state a test sees.
        clearSessionAndCurrentClient();
        enableClicks();
    }

    @Test
    public void showsTheSectionsOfTheClientConfigurationAndStoresIt() throws Exception {
        // With no stored configuration, the sections come from the server, hence the waitFor
        // below.
        ParametersActivity parameters = open("ann@example.com", "secret1", "acme", "/acme/paris", "Paris HQ", null);
        // These are the seeded acme sections, in display order.
        waitFor(() -> sections(parameters).equals(List.of("Desks", "Meeting rooms")));
        assertEquals("Spaces", parameters.parametersTitle.getText().toString());
        // The header joins the client's name and the site name with " - ".
        assertEquals("Acme - Paris HQ", parameters.header.getText().toString());
        assertEquals(View.VISIBLE, parameters.favoriteButton.getVisibility());
        // Reloading acme shows that the fetched configuration was saved as the client's
        // description.
        ClientStore.getInstance().loadClient("acme");
        assertTrue(ClientStore.getInstance().getCurrentClient().getDescription().contains("Meeting rooms"));
    }

    @Test
    public void storedSectionsAreSortedByOrderThenTitleWithLabelsInTheDeviceLanguage() throws Exception {
        Locale locale = Locale.getDefault();
        // French as the default locale selects the fr labels where a section has one. It is set
        // before the activity starts so that the labels are built with it.
        Locale.setDefault(Locale.FRENCH);
        try {
            ParametersActivity parameters = open("ann@example.com", "secret1", "acme", "/acme/paris", "Paris HQ",
                    "{\"label\":{\"en\":\"Spaces\",\"fr\":\"Espaces\"},\"actions\":["
                            + "{\"label\":{\"en\":\"Desks\",\"fr\":\"Bureaux\"},\"order\":2,\"categories\":[]},"
                            + "{\"label\":{\"en\":\"Rooms\"},\"order\":1,\"categories\":[]},"
                            + "{\"label\":{\"de\":\"Aula\"},\"order\":1,\"categories\":[]}]}");
            // Trace: Aula and Rooms share order 1 and sort by title, A before R. Bureaux has order
            // 2 and comes last. Rooms and Aula lack an fr label, so each shows the one label it
            // has.
            assertEquals(List.of("Aula", "Rooms", "Bureaux"), sections(parameters));
            assertEquals("Espaces", parameters.parametersTitle.getText().toString());
            // A stored configuration is shown without asking the server for it.
            assertEquals(0, server.requests("/api/clients/acme/configuration"));
        } finally {
            // Restored in finally because the default locale is process-wide and would reach later
            // tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void showsTheSiteColourAndLogo() throws Exception {
        ParametersActivity parameters = open("ann@example.com", "secret1", "acme", "/acme/paris", "Paris HQ", null);
        // The header background, the title text and the status bar all take the site's colour.
        int blue = Color.parseColor("#1565C0");
        assertEquals(blue, ((ColorDrawable) parameters.header.getBackground()).getColor());
        assertEquals(blue, parameters.parametersTitle.getCurrentTextColor());
        assertEquals(blue, parameters.getWindow().getStatusBarColor());
        // The logo host answers only a request that carries the user's token.
        waitFor(() -> parameters.toolbarImage.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void theFavouritesButtonOpensTheFavourites() throws Exception {
        ParametersActivity parameters = open("ann@example.com", "secret1", "acme", "/acme/paris", "Paris HQ", null);
        // Waiting for the sections first means the fetch has finished before the click.
        waitFor(() -> sections(parameters).size() == 2);
        // The favourites intent carries the same site path and name the screen was opened with.
        parameters.favoriteButton.performClick();
        Intent next = nextStarted();
        assertEquals(FavoritesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/acme/paris", next.getStringExtra("site_path"));
        assertEquals("Paris HQ", next.getStringExtra("site_name"));
    }

    @Test
    public void aSectionOpensTheLocalizationScreen() throws Exception {
        ParametersActivity parameters = open("ann@example.com", "secret1", "acme", "/acme/paris", "Paris HQ", null);
        waitFor(() -> sections(parameters).size() == 2);
        // Child 1 is the second section, and it sends action 1.
        parameters.parametersContainer.getChildAt(1).performClick();
        Intent next = nextStarted();
        assertEquals(LocalizationDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("action", -1));
        assertEquals("/acme/paris", next.getStringExtra("site_path"));
        assertEquals("Paris HQ", next.getStringExtra("site_name"));
        // ann has two clients: the sections do not stay behind.
        assertTrue(parameters.isFinishing());
    }

    @Test
    public void aClientTakenFromTheUserLeadsHomeWithTheStoreCleared() throws Exception {
        // ann's clients are loaded by the sign-in. Narrowing them afterwards to globex makes the
        // acme configuration request be refused.
        signIn("ann@example.com", "secret1");
        server.setUserClients("ann@example.com", "globex");
        ParametersActivity parameters = openSite("acme", "/acme/paris", "Paris HQ", null);
        // The refusal arrives asynchronously.
        waitFor(() -> shownAlertDialog() != null);
        assertEquals(app.getString(R.string.parameters_error_client_unauthorized), dialogMessage());
        // Accepting goes home with FLAG_ACTIVITY_CLEAR_TOP. It drops the stored clients and the
        // site's localization, so no acme data outlives the lost access.
        shownAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForNextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(ClientStore.getInstance().loadClients().isEmpty());
        assertNull(LocalizationRepository.getInstance().getLocalization("/acme/paris"));
        assertTrue(parameters.isFinishing());
    }

    @Test
    public void otherErrorsOfferToRetry() throws Exception {
        ParametersActivity parameters = open("ann@example.com", "secret1", "acme", "/acme/paris", "Paris HQ", null);
        waitFor(() -> sections(parameters).size() == 2);
        // With the server stopped, a pull-to-refresh fails with the generic error, whose dialog
        // offers a retry on the neutral button.
        server.stop();
        pull(parameters.swipeRefresh);
        waitFor(() -> shownAlertDialog() != null);
        AlertDialog first = shownAlertDialog();
        assertEquals(app.getString(R.string.parameters_error_generic), dialogMessage());
        first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The retry meets the still-stopped server and shows a second dialog, not the first one
        // again.
        waitFor(() -> shownAlertDialog() != null && shownAlertDialog() != first);
        assertEquals(app.getString(R.string.parameters_error_generic), dialogMessage());
    }

    @Test
    public void refreshFetchesTheSectionsAndTheSiteAgain() throws Exception {
        // bob has one client: a refresh also brings the user's clients, and the site's new colour.
        ParametersActivity parameters = open("bob@example.com", "secret2", "globex", "/globex/lille", "Lille",
                "{\"label\":{\"en\":\"Old\"},\"actions\":[{\"label\":{\"en\":\"Old section\"},\"order\":1,\"categories\":[]}]}");
        // The stored configuration shows at once, before any request.
        assertEquals(List.of("Old section"), sections(parameters));
        // Changing the site's colour on the server shows that a refresh fetches the site as well
        // as the sections.
        server.setClientValue("globex", "/globex/lille", "displayColor", "#C62828");
        pull(parameters.swipeRefresh);
        waitFor(() -> sections(parameters).equals(List.of("Desks", "Meeting rooms")));
        waitFor(() -> ((ColorDrawable) parameters.header.getBackground()).getColor() == Color.parseColor("#C62828"));
        // The refreshed site is still the store's current site.
        assertEquals("/globex/lille", ClientStore.getInstance().getCurrentSite().getPath());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheNewOneUsed() throws Exception {
        signIn("ann@example.com", "secret1");
        // Overwriting the stored token makes the first configuration request fail, so the sections
        // appear only after a refresh and a retry.
        Preferences.getInstance().putString("token", "Bearer expired");
        ParametersActivity parameters = openSite("acme", "/acme/paris", "Paris HQ", null);
        waitFor(() -> sections(parameters).equals(List.of("Desks", "Meeting rooms")));
        // A description is present, so the retried configuration was saved.
        assertNotNull(ClientStore.getInstance().getCurrentClient().getDescription());
    }

    @Test
    public void withOneClientAnExpiredTokenIsRefreshedOnceForTheSectionsAndTheClients() throws Exception {
        // bob has one client: the sections and the user's clients are both asked for with the expired token.
        signIn("bob@example.com", "secret2");
        // The same expired-token setup, but for a user with one client, whose screen also asks for
        // the user's clients.
        Preferences.getInstance().putString("token", "Bearer expired");
        ParametersActivity parameters = openSite("globex", "/globex/lille", "Lille", null);
        waitFor(() -> sections(parameters).equals(List.of("Desks", "Meeting rooms")));
        // the sign-in, the refused request and the one after the refresh
        waitFor(() -> server.requests("/api/users/me") == 3 && !progressShown());
        // No unauthorized-client dialog appears, so the expired token's refusal is not taken for a
        // withdrawn client.
        assertNull(shownDialog(app.getString(R.string.parameters_error_client_unauthorized)));
        // Two token requests, the sign-in and one refresh, so the two refused calls shared a
        // single refresh.
        assertEquals(2, server.requests("/api/oauth/token"));
        // bob's single client survives the refresh.
        assertEquals(1, ClientStore.getInstance().loadClients().size());
    }

    @Test
    public void aRefreshEndingAfterTheScreenIsDoneReachesNoView() throws Exception {
        ParametersActivity parameters = open("ann@example.com", "secret1", "acme", "/acme/paris", "Paris HQ",
                "{\"label\":{\"en\":\"Spaces\"},\"actions\":[]}");
        // The token expires only after the screen has loaded, so the presenter's refresh below is
        // the call that meets it.
        Preferences.getInstance().putString("token", "Bearer expired");
        // A separate presenter attached by hand, so it can be detached while its request is
        // pending without closing the activity.
        ParametersPresenterImpl presenter = new ParametersPresenterImpl();
        presenter.attachView(parameters);
        presenter.refreshParameters();
        // the sign-in took one token, the refresh takes the second
        waitFor(() -> server.requests("/api/oauth/token") == 2);
        // Detached right after the refresh's token request, so the retry that follows finishes
        // with no view.
        presenter.detachView();
        // what would end the app: an exception out of a callback on the main thread
        assertEquals(List.of(), crashesDuring(() -> {
            // The sleep lets the background retry finish, and idling the main looper then runs any
            // callbacks it posted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }

    /** Signs the user in as the login does, chooses the client and site as home does, and opens the sections. */
    private ParametersActivity open(String email, String password, String clientId, String sitePath, String siteName,
                                    String storedConfiguration) throws Exception {
        signIn(email, password);
        return openSite(clientId, sitePath, siteName, storedConfiguration);
    }

    private ParametersActivity openSite(String clientId, String sitePath, String siteName, String storedConfiguration) {
        chooseClient(clientId);
        chooseSite(sitePath);
        // Written before start so the screen finds it when it opens. Null leaves nothing stored,
        // and the sections are fetched instead.
        if (storedConfiguration != null) ClientStore.getInstance().updateClientConfig(storedConfiguration);
        // site_path and site_name are the extras the screen reads. The tests expect the same
        // values in the intents it starts.
        Intent intent = new Intent(app, ParametersActivity.class).putExtra("site_path", sitePath).putExtra("site_name", siteName);
        return start(ParametersActivity.class, intent);
    }

    private static List<String> sections(ParametersActivity parameters) {
        List<String> titles = new ArrayList<>();
        // Reads each child's button_text view, so every child of the container must be a section
        // button.
        for (int i = 0; i < parameters.parametersContainer.getChildCount(); i++) {
            titles.add(((TextView) parameters.parametersContainer.getChildAt(i).findViewById(R.id.button_text)).getText().toString());
        }
        return titles;
    }
}
