package csm.cardiweb.com.csm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.session.Preferences;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

/** Base of the app's tests: a fresh local server (seed data) for each test, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected LocalServer server;
    protected CSMApplication app;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(new File(LocalServer.SEED));
        server.start();
        app = (CSMApplication) RuntimeEnvironment.getApplication();
        // CSMApplication keeps its first instance in a static field, which outlives one test's application here.
        Field instance = CSMApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, app);
        // So do the singletons' caches and ButterKnife's click debouncing (re-armed by a posted task): start clean.
        ((SharedPreferences) field(Preferences.class, "prefs").get(Preferences.getInstance())).edit().clear().commit();
        for (String name : new String[]{"clients", "currentClient", "currentSite"}) {
            field(ClientStore.class, name).set(ClientStore.getInstance(), null);
        }
        field(LocalizationRepository.class, "root").set(LocalizationRepository.getInstance(), null);
        field(DebouncingOnClickListener.class, "enabled").set(null, true);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity that the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds: answers from the server come on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }
}
