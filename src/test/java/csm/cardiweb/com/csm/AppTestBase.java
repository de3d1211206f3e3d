/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test a local server starts
 * from the seed data, and reflection resets the static and singleton state that earlier tests left
 * behind, giving empty preferences, empty stores and clicks enabled; after each test the server
 * stops. Some helpers drive the screens (logIn, click, select, tapRow, pull). Others put the
 * stores straight into the state a screen would leave (signIn, chooseClient, chooseSite,
 * storeSiteTree, signInToSite). The wait helpers run the main looper while server answers arrive
 * on other threads.
 */
package csm.cardiweb.com.csm;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.csm.realtime.R;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model.Site;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.screens.login.LoginActivity;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

/**
 * Base of the app's tests: a fresh local server (seed data) for each test, and the app pointed at it; and the steps
 * and looks at the screens that the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new one for each test, assigned in startServer and stopped in stopServer.
     */
    protected LocalServer server;
    protected CSMApplication app;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer(new File(LocalServer.SEED));
        server.start();
        // Robolectric creates a new application for each test.
        app = (CSMApplication) RuntimeEnvironment.getApplication();
        // CSMApplication keeps its first instance in a static field, which outlives one test's application here.
        Field instance = CSMApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field, so it is set with a null target.
        instance.set(null, app);
        // So do the singletons' caches and ButterKnife's click debouncing (re-armed by a posted task): start clean.
        ((SharedPreferences) field(Preferences.class, "prefs").get(Preferences.getInstance())).edit().clear().commit();
        // Nulls the client list, the chosen client and the chosen site held by the ClientStore
        // singleton.
        for (String name : new String[]{"clients", "currentClient", "currentSite"}) {
            field(ClientStore.class, name).set(ClientStore.getInstance(), null);
        }
        // Drops the localization tree cached in the LocalizationRepository singleton.
        field(LocalizationRepository.class, "root").set(LocalizationRepository.getInstance(), null);
        enableClicks();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void stopServer() {
        // Runs even when the test failed, so no server outlives its test.
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        // The controller is dropped, so this helper never pauses or destroys the activity.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The next activity that the app asked to start, or null. */
    protected Intent nextStarted() {
        // Each call takes one intent off the application's queue; the next call gives the
        // following intent, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds: answers from the server come on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 tries with 20 ms sleeps make about 10 s. The condition is checked right after each
        // idle, so one that already holds returns without any sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** A test step that may wait. */
    protected interface Step {
        void run() throws Exception;
    }

    /** What reaches the main thread's uncaught exception handler while the step runs: on a device, what ends the app. */
    protected static List<Throwable> crashesDuring(Step step) throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Only the current thread's handler is replaced, so exceptions on other threads are not
        // collected.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            step.run();
        } finally {
            // The old handler is put back even when the step throws, so later code does not add
            // its crashes to this list.
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        return crashes;
    }

    /** The next activity that the app asks to start, once it has asked. */
    protected Intent waitForNextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took off the queue; calling
        // nextStarted again would take the next one.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The next activity that the app asks to start, once it has asked and its progress dialog is gone. */
    protected Intent started() throws InterruptedException {
        Intent next = waitForNextStarted();
        // progressShown looks only at the latest dialog, so a progress dialog covered by another
        // dialog counts as gone.
        waitFor(() -> !progressShown());
        return next;
    }

    /**
     * ButterKnife ignores clicks until a message it posts after each click has run; a test that ends on a
     * click leaves that message unrun and the clicks of the next tests ignored: this lets clicks through again.
     */
    protected static void enableClicks() throws Exception {
        // A static field, so it is set with a null target.
        field(DebouncingOnClickListener.class, "enabled").set(null, true);
    }

    /** What a log out leaves: no tokens, no stored clients or tree, and no chosen client. */
    protected static void clearSessionAndCurrentClient() {
        AuthHelper.clearSession();
        ClientStore.getInstance().clearCurrentClient();
    }

    /** What the login leaves: the tokens and the user's clients in the store; returns the access token. */
    protected String signIn(String email, String password) {
        UserApi api = app.getUserApi();
        // Blocks until the first response arrives. body() is null for an error response, and the
        // next line then throws.
        Token token = api.requestPasswordToken("Basic Y2xpZW50Tm9TZWNyZXQ6", "password", "openid", "clientNoSecret", email, password)
                .toBlocking().first().body();
        Preferences.getInstance().putString("token", token.getAuthorization());
        Preferences.getInstance().putString("refresh_token", token.getRefreshToken());
        // Fetches the current user with the new token and stores that user's clients.
        ClientStore.getInstance().insertClients(api.getCurrentUser(token.getAuthorization()).toBlocking().first().body().getClients());
        return token.getAuthorization();
    }

    /** The client chosen, as home chooses it. */
    protected static void chooseClient(String clientId) {
        Preferences.getInstance().putString("client_id", clientId);
        // Sets both the stored client_id preference and the client loaded in the store.
        ClientStore.getInstance().loadClient(clientId);
    }

    /** The site of the chosen client with that path chosen, as home or the site list chooses it. */
    protected static void chooseSite(String sitePath) {
        // getCurrentClient must already be set, so call chooseClient first. Each site with the
        // path is set in turn, so the last match wins, and no match leaves the chosen site as it
        // was.
        for (Site site : ClientStore.getInstance().getCurrentClient().getItems()) {
            if (site.getPath().equals(sitePath)) ClientStore.getInstance().setCurrentSite(site);
        }
    }

    /** The site's tree, from the server, stored in place of any other as home stores it. */
    protected void storeSiteTree(String token, String clientId, String siteHash) {
        // The old tree is cleared first, so only this site's tree is stored.
        LocalizationRepository.getInstance().clearDatabase();
        LocalizationRepository.getInstance().insertLocalizations(clientId,
                app.getLocalizationApi().fetchLocalizationInfo(token, clientId, 0L, siteHash).toBlocking().first().body());
    }

    /**
     * What login, the home screen and the parameters screen leave in the stores: the user's tokens and clients, the
     * chosen client with its configuration from the server, the chosen site and its tree; returns the access token.
     */
    protected String signInToSite(String email, String password, String clientId, String sitePath, String siteHash) {
        // Starts from a logged-out state, so an earlier sign-in does not mix in.
        clearSessionAndCurrentClient();
        String token = signIn(email, password);
        chooseClient(clientId);
        // The configuration body is turned back into JSON with Gson, the form updateClientConfig
        // takes.
        ClientStore.getInstance().updateClientConfig(new Gson().toJson(app.getUserApi().getClientConfiguration(token, clientId)
                .toBlocking().first().body()));
        chooseSite(sitePath);
        storeSiteTree(token, clientId, siteHash);
        return token;
    }

    /** Logs in through the login screen: types the address and the password and presses the button. */
    protected static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        click(login.findViewById(R.id.log_in_button));
    }

    /** Clicks, then lets the main looper run (ButterKnife's click debouncing is re-armed by a posted task). */
    protected static void click(View view) {
        view.performClick();
        // Runs posted tasks, which re-arms the debouncing and runs any work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog if it shows, or null. */
    protected static Dialog shownDialog() {
        // The latest dialog is the last one created, shown or not; if it has been dismissed, this
        // gives null even when an older dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the shown dialog, or "" when none shows or it has no message. */
    protected static String dialogMessage() {
        Dialog dialog = shownDialog();
        View message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // A shown dialog without android.R.id.message, such as one with a custom layout, also
        // gives "".
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    protected static View dialogButton(int id) {
        // Throws NullPointerException when no dialog shows.
        return shownDialog().findViewById(id);
    }

    /** The error or retry dialog on screen (the shown dialog, if an alert), or null. */
    protected static AlertDialog shownAlertDialog() {
        Dialog dialog = shownDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    /** The shown dialog with that message (other dialogs, such as the map's, may show meanwhile), or null. */
    protected static Dialog shownDialog(String message) {
        // Looks through every dialog shown during the test, skipping those dismissed since; the
        // message must match exactly.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (text != null && message.equals(((TextView) text).getText().toString())) return dialog;
        }
        return null;
    }

    /** Clicks a button of an alert dialog. */
    protected static void press(Dialog dialog, int which) {
        // which is a DialogInterface button constant such as BUTTON_POSITIVE; the dialog must be a
        // support AlertDialog for the cast to work.
        click(((AlertDialog) dialog).getButton(which));
    }

    /** Whether the latest dialog is a progress dialog that shows. */
    protected static boolean progressShown() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof ProgressDialog && latest.isShowing();
    }

    /** Whether any progress dialog shows, whatever shows over it. */
    protected static boolean anyProgressShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** A pull on the list, as a person refreshes it. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Calls the refresh listener directly, so the app's refresh code runs without the spinner
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The titles of the rows of a list of clients or sites. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only rows that exist as children count, so rows not laid out are missing; every row must
        // have R.id.title.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the row of a client or site once the screen is quiet. */
    protected static void select(RecyclerView list, String title) throws Exception {
        // Waits first so the list has been filled; if two rows show the same title, both are
        // clicked.
        waitFor(() -> !progressShown());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) row.performClick();
        }
    }

    /** The rows that a localization list shows: "name space free/total | workstation free/total | dedicated free/total". */
    protected static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.localization_list);
        // Measured and laid out by hand at 1080 by 4000 px so the RecyclerView creates its rows;
        // the tall height lets many rows exist at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row "Floor 1" with space 3/10, hidden workstation stats and dedicated 1/2 reads
            // "Floor 1 3/10 | - | 1/2".
            rows.add(text(row, R.id.localization_title) + " " + stat(row, R.id.space_stats_free, R.id.space_stats_total)
                    + " | " + stat(row, R.id.workstation_stats_free, R.id.workstation_stats_total)
                    + " | " + stat(row, R.id.dedicated_stats_free, R.id.dedicated_stats_total));
        }
        return rows;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String stat(View row, int free, int total) {
        // The free view's visibility alone decides, and the total is read only when it shows.
        return row.findViewById(free).getVisibility() == View.VISIBLE ? text(row, free) + "/" + text(row, total) : "-";
    }

    /** Clicks the row of a localization list with that name, or the view with that id in it (0: the row). */
    protected static void tapRow(Activity activity, String name, int id) {
        RecyclerView list = activity.findViewById(R.id.localization_list);
        // Called only to lay out the list so its rows exist; the returned texts are not needed.
        rows(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.localization_title))) {
                // id 0 clicks the row itself, otherwise the view inside it; click also idles the
                // looper.
                click(id == 0 ? row : row.findViewById(id));
                return;
            }
        }
        // Thrown as an AssertionError, so a missing row fails the test like a failed assertion.
        throw new AssertionError("no row " + name);
    }
}
