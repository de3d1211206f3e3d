package csm.cardiweb.com.csm.screens.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.csm.realtime.R;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.screens.login.LoginActivity;
import csm.cardiweb.com.csm.screens.parameters.ParametersActivity;
import csm.cardiweb.com.csm.screens.site.SiteActivity;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;

/** The home screen: the user's clients, their refresh, the choice of a client and the log out. */
public class HomeActivityTest extends AppTestBase {

    private static final String PARIS = "/api/clients/acme/localizations/$acme$paris";

    @Before
    public void noSession() throws Exception {
        AuthHelper.clearSession();
        ClientStore.getInstance().clearCurrentClient();
        // ButterKnife ignores clicks until a message it posts after each click has run; a test that ends on a
        // click leaves that message unrun and the clicks of the next tests ignored.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
    }

    @Test
    public void showsTheStoredClients() throws Exception {
        signIn("ann@example.com", "secret1");
        server.stop();
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home).equals(List.of("Acme", "Globex")));
    }

    @Test
    public void refreshSynchronisesChangedRemovedAndAddedClients() throws Exception {
        signIn("ann@example.com", "secret1");
        server.setClientValue("globex", null, "name", "Globex Corp");
        server.setClientValue("globex", "/globex/lyon", "name", "Lyon Centre");

        // Coming to the screen synchronises: globex and one of its sites are renamed.
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home).equals(List.of("Acme", "Globex Corp")));
        ClientStore.getInstance().loadClient("globex");
        assertEquals("Lyon Centre", ClientStore.getInstance().getCurrentClient().getItems().get(0).getName());

        // acme is chosen (its tree is stored), then taken from the user: a pull removes it with the choice and the tree.
        select(home, "Acme");
        started();
        assertNotNull(LocalizationRepository.getInstance().getLocalization("/acme/paris"));
        server.setUserClients("ann@example.com", "globex");
        pull(home.swipeRefresh);
        waitFor(() -> titles(home).equals(List.of("Globex Corp")));
        assertNull(Preferences.getInstance().getString("client_id", null));
        assertNull(LocalizationRepository.getInstance().getLocalization("/acme/paris"));

        // Given back, it is added again.
        server.setUserClients("ann@example.com", "globex", "acme");
        pull(home.swipeRefresh);
        waitFor(() -> titles(home).equals(List.of("Acme", "Globex Corp")));
    }

    @Test
    public void unauthorizedUserShowsADialogThenTheLogin() throws Exception {
        signIn("ann@example.com", "secret1");
        // Every token the server gives from now on is already expired: the refresh does not help.
        server.setTokenLifetime(-1);
        Preferences.getInstance().putString2("token", "Bearer unknown");
        start(HomeActivity.class, null);
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.home_error_user_unauthorized), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertNull(Preferences.getInstance().getString("token", null));
    }

    @Test
    public void aClientWithOneSiteHasItsTreeStoredAndItsParametersOpened() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home).size() == 2);
        select(home, "Acme");
        Intent next = started();
        assertEquals(ParametersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/acme/paris", next.getStringExtra("site_path"));
        assertEquals("Paris HQ", next.getStringExtra("site_name"));
        assertEquals("/acme/paris", ClientStore.getInstance().getCurrentSite().getPath());
        assertEquals("Paris HQ", LocalizationRepository.getInstance().getRoot().getName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aClientWithSeveralSitesOpensTheSiteList() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home).size() == 2);
        select(home, "Globex");
        assertEquals(SiteActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(home.isFinishing());

        // A user with that one client goes straight to the site list, and home closes.
        noSession();
        signIn("bob@example.com", "secret2");
        HomeActivity bobHome = start(HomeActivity.class, null);
        assertEquals(SiteActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(bobHome.isFinishing());
    }

    @Test
    public void notModifiedOpensTheCachedTreeOrOffersToReload() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home).size() == 2);
        select(home, "Acme");
        started();

        // The server has nothing newer: the stored tree serves.
        server.setClientValue("acme", "/acme/paris", "modified", 0);
        select(home, "Acme");
        assertEquals(ParametersActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(2, server.requests(PARIS));

        // Without a stored tree the user is offered to reload; going back to home does nothing more.
        LocalizationRepository.getInstance().clearDatabase();
        select(home, "Acme");
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.home_error_data_in_data_base), message(dialog()));
        AlertDialog retry = dialog();
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !retry.isShowing());
        assertNull(nextStarted());
        // Reload data acts once.
        select(home, "Acme");
        waitFor(() -> dialog() != null && dialog() != retry);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ParametersActivity.class.getName(), started().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void aClientTheUserMayNotSeeShowsTheUnauthorizedMessage() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> titles(home).size() == 2);
        waitFor(() -> !progressShown());
        // The token is refused, and so is the one the refresh gives.
        server.setTokenLifetime(-1);
        Preferences.getInstance().putString2("token", "Bearer unknown");
        select(home, "Acme");
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.home_error_client_unauthorized), message(dialog()));
        assertNull(nextStarted());
    }

    @Test
    public void logOutClearsTheSessionAndOpensTheLogin() throws Exception {
        signIn("ann@example.com", "secret1");
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.action_button).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(Preferences.getInstance().getString("token", null));
        assertTrue(ClientStore.getInstance().loadClients().isEmpty());
        assertTrue(home.isFinishing());
    }

    // What the login leaves: the tokens and the user's clients in the store.
    private void signIn(String email, String password) {
        UserApi api = app.getRealtimeApi();
        Token token = api.requestPasswordToken("Basic Y2xpZW50Tm9TZWNyZXQ6", "password", "openid", "clientNoSecret", email, password)
                .toBlocking().first().body();
        Preferences.getInstance().putString2("token", token.getAuthorization());
        Preferences.getInstance().putString2("refresh_token", token.getRefreshToken());
        ClientStore.getInstance().insertClients(api.getCurrentUser(token.getAuthorization()).toBlocking().first().body().getClients());
    }

    /** Taps the row of a client once the screen is quiet, and lets the app run. */
    private void select(HomeActivity home, String title) throws Exception {
        waitFor(() -> !progressShown());
        for (int i = 0; i < home.clientList.getChildCount(); i++) {
            View row = home.clientList.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) row.performClick();
        }
    }

    private Intent started() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        waitFor(() -> !progressShown());
        return next[0];
    }

    private static List<String> titles(HomeActivity home) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = home.clientList;
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static boolean progressShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof android.app.ProgressDialog && latest.isShowing();
    }

    /** The error or retry dialog on screen, or null. */
    private static AlertDialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
