package csm.cardiweb.com.csm.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.csm.realtime.R;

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
        assertTrue(splash.isFinishing());
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void routesByTokenAndRebootLock() throws Exception {
        AuthHelper.clearSession();
        assertEquals(LoginActivity.class.getName(), route());

        // a session from a login
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_edittext)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.password_edittext)).setText("secret1");
        login.findViewById(R.id.log_in_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        Preferences.getInstance().putString2("client_id", "acme");
        assertEquals(HomeActivity.class.getName(), route());
        assertNull(Preferences.getInstance().getString("client_id", null));
        assertFalse(ClientStore.getInstance().loadClients().isEmpty());

        // the reboot lock (a setting of the account) ends the session at the next start
        Preferences.getInstance().putBoolean2("reboot", true);
        assertEquals(LoginActivity.class.getName(), route());
        assertNull(Preferences.getInstance().getString("token", null));
        assertFalse(Preferences.getInstance().getBoolean("reboot", false));
        assertTrue(ClientStore.getInstance().loadClients().isEmpty());
    }
}
