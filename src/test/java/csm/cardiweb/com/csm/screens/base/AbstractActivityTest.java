/*
 * Runs the home screen, and a minimal AbstractActivity subclass, through a pause, a moved clock
 * and a resume, and checks when the idle lock views show. Home comes from a real login through the
 * login screen against the test server, so the session and lock settings are the ones that login
 * leaves. away() stops the activity, advances the Robolectric clock and brings the activity back.
 * The tests use 4 or 1 minutes for no lock and 6 minutes for a lock, on either side of the
 * 5-minute limit. The lock's password, log out and fingerprint paths are then driven through its
 * views.
 */
package csm.cardiweb.com.csm.screens.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.app.KeyguardManager;
import android.view.View;
import android.widget.EditText;

import com.csm.realtime.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSystemClock;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.screens.login.LoginActivity;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;

/** The idle lock: what a user sees on coming back to the app after a while away. */
// The lock reads System.currentTimeMillis(): instrumenting this package lets the tests move the clock.
@Config(instrumentedPackages = "csm.cardiweb.com.csm.screens.base")
public class AbstractActivityTest extends AppTestBase {

    @Before
    public void noSession() {
        // Each test begins logged out, so the login in loggedInHome gives the only session.
        AuthHelper.clearSession();
    }

    /** Logs ann in (idle lock on, 5 minutes) through the login screen and opens the home screen that follows. */
    private ActivityController<HomeActivity> loggedInHome() throws Exception {
        logIn(start(LoginActivity.class, null), "ann@example.com", "secret1");
        // Home is built from the intent that the login screen actually started, not from a new
        // one.
        Intent next = waitForNextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before the test uses it.
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    private static void away(ActivityController<HomeActivity> home, Duration time) {
        // pause and stop send the activity to the background, and restart and resume bring it
        // back. The tests read the lock views after the return.
        home.pause().stop();
        ShadowSystemClock.advanceBy(time);
        home.restart().resume();
    }

    private static boolean shown(ActivityController<HomeActivity> home, int id) {
        return home.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void shortAbsenceDoesNotLock() throws Exception {
        ActivityController<HomeActivity> home = loggedInHome();
        // 4 minutes is under the 5-minute limit set at login.
        away(home, Duration.ofMinutes(4));
        assertFalse(shown(home, R.id.idle_layout));
    }

    @Test
    public void longAbsenceLocksUntilThePasswordIsGiven() throws Exception {
        ActivityController<HomeActivity> home = loggedInHome();
        // 6 minutes is past the limit.
        away(home, Duration.ofMinutes(6));
        assertTrue(shown(home, R.id.idle_layout));
        assertTrue(shown(home, R.id.view_idle));
        assertFalse(shown(home, R.id.fingerprint_layout));

        // While locked, back does not finish the activity, unlike after the unlock below.
        home.get().onBackPressed();
        assertFalse(home.get().isFinishing());

        // a wrong password keeps the lock
        ((EditText) home.get().findViewById(R.id.login_idle)).setText("ann@example.com");
        ((EditText) home.get().findViewById(R.id.password_idle)).setText("wrong");
        click(home.get().findViewById(R.id.login_button_idle));
        // The wait ends as soon as any dialog message is shown, and the next line checks which one
        // it is.
        waitFor(() -> !"".equals(dialogMessage()));
        assertEquals(home.get().getString(R.string.error_user_unauthorized), dialogMessage());
        assertTrue(shown(home, R.id.idle_layout));

        // Counts the /api/users/me requests before the right password, so the later wait can see a
        // new one made after the unlock.
        int asked = server.requests("/api/users/me");
        ((EditText) home.get().findViewById(R.id.password_idle)).setText("secret1");
        click(home.get().findViewById(R.id.login_button_idle));
        waitFor(() -> !shown(home, R.id.idle_layout));
        // unlocked: the home screen loads the user's clients again
        waitFor(() -> server.requests("/api/users/me") > asked);
        // unlocked: back leaves again, and coming back soon does not lock
        away(home, Duration.ofMinutes(1));
        assertFalse(shown(home, R.id.idle_layout));
        home.get().onBackPressed();
        // Once unlocked, back finishes the activity, in contrast to the locked case above.
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void lockLoginWithoutTheServerShowsTheErrorDialog() throws Exception {
        ActivityController<HomeActivity> home = loggedInHome();
        away(home, Duration.ofMinutes(6));
        // The server stops after the lock shows, so the unlock login fails on the network rather
        // than on the password.
        server.stop();
        // on a device, an exception that reaches the main thread's handler ends the app
        List<Throwable> crashes = new ArrayList<>();
        // Keeps the thread's own handler so that the finally block restores it for later tests.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Collects exceptions instead of letting them end the run, so one reaching the handler
        // shows up in the list asserted below.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ((EditText) home.get().findViewById(R.id.login_idle)).setText("ann@example.com");
            ((EditText) home.get().findViewById(R.id.password_idle)).setText("secret1");
            click(home.get().findViewById(R.id.login_button_idle));
            waitFor(() -> home.get().getString(R.string.error_user_generic).equals(dialogMessage()));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        // Comparing with an empty list prints any caught exception when the assertion fails.
        assertEquals(new ArrayList<>(), crashes);
        assertTrue(shown(home, R.id.idle_layout));
    }

    /** A screen whose layout has no lock views: it goes to the background, comes back late and closes. */
    @Test
    public void screenWithoutLockViewsPausesAndCloses() {
        // Turns the idle lock on directly, as this screen has no login before it.
        Preferences.getInstance().putBoolean("idle_lock", true);
        ActivityController<NoLockViews> screen = Robolectric.buildActivity(NoLockViews.class).setup();
        screen.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        // The full lifecycle runs after the late return, and the lock views it would use do not
        // exist in this layout. The assertion below expects onUnlocked twice over it.
        screen.restart().resume().pause().stop().destroy();
        assertEquals(2, screen.get().unlocked);
    }

    public static class NoLockViews extends AbstractActivity {
        /**
         * Counts the onUnlocked calls, which the test reads.
         */
        int unlocked;

        @Override
        protected int getLayoutResource() {
            // A platform list-item layout, which holds none of the lock views.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onUnlocked() {
            unlocked++;
        }
    }

    @Test
    public void logOutFromTheLockLeavesForLogin() throws Exception {
        ActivityController<HomeActivity> home = loggedInHome();
        away(home, Duration.ofMinutes(6));
        // The log out button inside the lock view.
        click(home.get().findViewById(R.id.log_out_button_idle));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        assertNull(Preferences.getInstance().getString("token", null));
    }

    @Test
    public void fingerprintIsOfferedWhenEnabledAndAvailable() throws Exception {
        ActivityController<HomeActivity> home = loggedInHome();
        // enabled in the configuration, but the device has no fingerprint: password only
        Preferences.getInstance().putBoolean("finger_print", true);
        away(home, Duration.ofMinutes(6));
        assertFalse(shown(home, R.id.fingerprint_layout));

        // Hardware, one enrolled fingerprint, a secure keyguard and the fingerprint permission are
        // all given before the next lock is checked.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        away(home, Duration.ofMinutes(6));
        assertTrue(shown(home, R.id.fingerprint_layout));

        // available, but switched off in the configuration
        Preferences.getInstance().putBoolean("finger_print", false);
        away(home, Duration.ofMinutes(6));
        assertFalse(shown(home, R.id.fingerprint_layout));
    }
}
