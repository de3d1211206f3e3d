/*
 * Starts the splash screen three times with different stored state. Each time it checks which
 * screen the splash launches and what it removes from Preferences and ClientStore. route() asserts
 * that the splash is finishing and returns the class name of the activity it started, so each call
 * expects exactly one launch.
 */
package csm.cardiweb.com.csm.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.screens.login.LoginActivity;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;

public class SplashScreenActivityTest extends AppTestBase {

    private String route() {
        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        // The splash must have finished itself before the next screen is read.
        assertTrue(splash.isFinishing());
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void routesByTokenAndRebootLock() throws Exception {
        // With no session, the route is the login screen.
        AuthHelper.clearSession();
        assertEquals(LoginActivity.class.getName(), route());

        // a session from a login
        logIn(start(LoginActivity.class, null), "ann@example.com", "secret1");
        waitForNextStarted();
        // A client_id set before the start is cleared by the route to home, while the stored
        // clients remain.
        Preferences.getInstance().putString("client_id", "acme");
        assertEquals(HomeActivity.class.getName(), route());
        assertNull(Preferences.getInstance().getString("client_id", null));
        assertFalse(ClientStore.getInstance().loadClients().isEmpty());

        // the reboot lock (a setting of the account) ends the session at the next start
        Preferences.getInstance().putBoolean("reboot", true);
        assertEquals(LoginActivity.class.getName(), route());
        // The reboot route removes the token, resets the reboot flag and empties the stored
        // clients, all in one start.
        assertNull(Preferences.getInstance().getString("token", null));
        assertFalse(Preferences.getInstance().getBoolean("reboot", false));
        assertTrue(ClientStore.getInstance().loadClients().isEmpty());
    }
}
