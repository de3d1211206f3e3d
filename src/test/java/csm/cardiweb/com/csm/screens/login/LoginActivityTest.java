/*
 * Drives the login screen against the test server and checks what each attempt leaves behind. Each
 * test types credentials with logIn, then reads the shown dialog, the next started intent, and
 * what Preferences and ClientStore hold. Answers that need the network are awaited with waitFor,
 * while checks made before any request are read at once. Every error dialog is dismissed with its
 * positive button before the next attempt, so each check reads the dialog of its own attempt.
 */
package csm.cardiweb.com.csm.screens.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

import com.csm.realtime.R;

import org.junit.Before;
import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.screens.login.unsubscribe.UnsubscribeActivity;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login;

    @Before
    public void openLogin() {
        // Cleared before the activity starts, so the screen always opens signed out, whatever an
        // earlier test stored.
        AuthHelper.clearSession();
        login = start(LoginActivity.class, null);
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() throws Exception {
        // bob's seed answers with a token pair and a single client, and the assertions below check
        // each preference key the login writes.
        logIn(login, "bob@example.com", "secret2");
        // The login finishes on a background call, so the test blocks until the activity launches
        // something rather than reading nextStarted at once.
        Intent next = waitForNextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The login finishes itself once home is started.
        assertTrue(login.isFinishing());

        Preferences prefs = Preferences.getInstance();
        // The token is stored already prefixed with Bearer.
        assertTrue(prefs.getString("token", "").startsWith("Bearer "));
        assertNotNull(prefs.getString("refresh_token", null));
        assertEquals("bob@example.com", prefs.getString("login", null));
        // bob's configuration in the seed
        assertFalse(prefs.getBoolean("idle_lock", true));
        assertEquals(5, prefs.getInt("idle_time", 0));
        assertTrue(prefs.getBoolean("org_filter", false));
        assertFalse(prefs.getString("csm_org", "").isEmpty());
        // Only globex belongs to bob, so the store holds exactly one client.
        assertEquals(1, ClientStore.getInstance().loadClients().size());
        assertEquals("globex", ClientStore.getInstance().loadClients().get(0).getId());
    }

    @Test
    public void loginErrorsShowTheirMessage() throws Exception {
        // An empty password is refused before any request, which is why its dialog is checked
        // without waitFor.
        logIn(login, "ann@example.com", "");
        assertEquals(app.getString(R.string.error_empty_field_message), dialogMessage());
        // button1 is the positive button, and dismissing it lets the next attempt show its own
        // dialog.
        click(dialogButton(android.R.id.button1));

        logIn(login, "ann@example.com", "wrong");
        // A wrong password needs a server round trip, hence waitFor instead of a direct check.
        waitFor(() -> app.getString(R.string.error_user_unauthorized).equals(dialogMessage()));
        click(dialogButton(android.R.id.button1));

        // The password is right here, yet the answer is a distinct locked-account message.
        logIn(login, "locked@example.com", "secret3");
        waitFor(() -> app.getString(R.string.error_user_account_locked).equals(dialogMessage()));
        click(dialogButton(android.R.id.button1));
        // None of the three failures stored a token, started a screen or closed the login.
        assertNull(Preferences.getInstance().getString("token", null));
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void networkFailuresShowAnErrorDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the second half can restore connectivity after simulating its loss.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the app reports no connection instead of trying the request.
        shadowOf(cm).setActiveNetworkInfo(null);
        logIn(login, "ann@example.com", "secret1");
        waitFor(() -> app.getString(R.string.no_connection_dialog_message).equals(dialogMessage()));
        click(dialogButton(android.R.id.button1));

        // connected, but the server does not answer
        shadowOf(cm).setActiveNetworkInfo(network);
        // Connectivity is back but the server is down, so the failure surfaces as the generic
        // error, not the no-connection one.
        server.stop();
        logIn(login, "ann@example.com", "secret1");
        waitFor(() -> app.getString(R.string.error_user_generic).equals(dialogMessage()));
        assertNull(nextStarted());
        // Restarted so the server is running again after this test.
        server.start();
    }

    /** An expired access token: the profile is asked again with the refreshed token; a refresh that fails shows its error. */
    @Test
    public void expiredTokenIsRefreshedThenTheProfileAskedAgain() throws Exception {
        // every token is born expired: refresh, retry, and the retry fails too
        server.setTokenLifetime(-1);
        // The final 401 after the retry ends in the unauthorized dialog rather than another
        // refresh.
        logIn(login, "ann@example.com", "secret1");
        waitFor(() -> app.getString(R.string.error_user_unauthorized).equals(dialogMessage()));
        click(dialogButton(android.R.id.button1));
        assertNull(nextStarted());
        // Kept to prove at the end that the later refresh replaced it.
        String refreshed = Preferences.getInstance().getString("refresh_token", null);

        // the profile's 401 waits on the main looper while the network goes: the refresh fails, its error shows
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // Count before the new attempt. The loop below polls until it rises, meaning the profile
        // request was sent, for at most 500 × 20 ms = 10 s.
        int asked = server.requests("/api/users/me");
        // A presenter attached by hand to the open login replays loadProfile with the stored
        // tokens, without going through the form.
        LoginPresenterImpl offline = new LoginPresenterImpl();
        offline.attachView(login);
        offline.loadProfile();
        for (int i = 0; i < 500 && server.requests("/api/users/me") == asked; i++) Thread.sleep(20);
        // The network is dropped only after the profile was asked for, so the refresh that follows
        // its 401 is the call that meets no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // on a device, an exception that reaches the main thread's handler ends the app
        try {
            // crashesDuring returns the exceptions raised while the block runs. An empty list
            // means the failed refresh ended in the dialog instead of being thrown on the main
            // thread.
            assertEquals(List.of(), crashesDuring(() ->
                    waitFor(() -> app.getString(R.string.no_connection_dialog_message).equals(dialogMessage()))));
        } finally {
            // Restored in finally, so a failed assertion cannot leave the shadow offline for the
            // rest of the test.
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        click(dialogButton(android.R.id.button1));

        // tokens last again: the next refresh gives a token that the retry must use
        server.setTokenLifetime(3600_000L);
        // A second presenter, run once tokens last 3600_000 ms, so its refresh and retry reach
        // home.
        LoginPresenterImpl presenter = new LoginPresenterImpl();
        presenter.attachView(login);
        presenter.loadProfile();
        Intent next = waitForNextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The refresh token differs from the one kept earlier, so this run's refresh produced a
        // new pair.
        assertFalse(refreshed.equals(Preferences.getInstance().getString("refresh_token", null)));
    }

    @Test
    public void linksOpenTheAccountScreens() throws Exception {
        // A link starts its screen directly, so nextStarted is read without waiting.
        click(login.findViewById(R.id.forgotten_password));
        Intent forgotten = nextStarted();
        assertEquals(AccountActivity.class.getName(), forgotten.getComponent().getClassName());
        // Forgotten password opens AccountActivity with account_action 1, and account creation
        // below uses 2.
        assertEquals(1, forgotten.getIntExtra("account_action", 0));

        // creating an account asks for consent first
        click(login.findViewById(R.id.create_account));
        // The consent dialog comes first, and nothing starts until it is accepted.
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.create_account_cnil), dialogMessage());
        // button2, the negative button, declines, so still nothing starts.
        click(dialogButton(android.R.id.button2));
        assertNull(nextStarted());
        click(login.findViewById(R.id.create_account));
        click(dialogButton(android.R.id.button1));
        Intent create = nextStarted();
        assertEquals(AccountActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(2, create.getIntExtra("account_action", 0));

        click(login.findViewById(R.id.unsubscribe));
        assertEquals(UnsubscribeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening the unsubscribe screen leaves the login in place.
        assertFalse(login.isFinishing());
    }
}
