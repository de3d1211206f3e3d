package csm.cardiweb.com.csm.screens.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import csm.cardiweb.com.csm.model.Playlist;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.screens.parameters.ParametersActivity;
import csm.cardiweb.com.csm.session.AuthHelper;
import csm.cardiweb.com.csm.session.Preferences;

/** The site list of the chosen client. */
public class SiteActivityTest extends AppTestBase {

    private static final String LILLE = "/api/clients/globex/localizations/$globex$lille";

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
    public void listsTheSitesOfTheClient() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        waitFor(() -> titles(sites).equals(List.of("Lyon", "Lille")));
        assertEquals("globex", sites.clientShortcut.getText().toString());
    }

    @Test
    public void refreshSynchronisesTheClients() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        server.setUserClients("bob@example.com", "globex", "acme");
        pull(sites.swipeRefresh);
        waitFor(() -> ClientStore.getInstance().loadClients().size() == 2);
        assertEquals(List.of(new Playlist("acme"), new Playlist("globex")), ClientStore.getInstance().loadClients());

        server.setUserClients("bob@example.com", "globex");
        pull(sites.swipeRefresh);
        waitFor(() -> ClientStore.getInstance().loadClients().size() == 1);
        waitFor(() -> titles(sites).equals(List.of("Lyon", "Lille")));
    }

    @Test
    public void aSiteHasItsTreeStoredAndItsParametersOpened() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        select(sites, "Lille");
        Intent next = started();
        assertEquals(ParametersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/globex/lille", next.getStringExtra("site_path"));
        assertEquals("Lille", next.getStringExtra("site_name"));
        assertEquals("/globex/lille", ClientStore.getInstance().getCurrentSite().getPath());
        assertEquals("Lille", LocalizationRepository.getInstance().getRoot().getName());
        // With one client the list stays behind the parameters.
        assertFalse(sites.isFinishing());
    }

    @Test
    public void withoutStoredDataTheRetryDialogReloadsOnceOrStays() throws Exception {
        SiteActivity sites = startFor("bob@example.com", "secret2");
        server.setClientValue("globex", "/globex/lille", "modified", 0);
        select(sites, "Lille");
        waitFor(() -> dialog() != null);
        assertEquals(app.getString(R.string.home_error_data_in_data_base), message(dialog()));

        AlertDialog first = dialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !first.isShowing());
        waitFor(() -> !progressShown());
        assertEquals(1, server.requests(LILLE));

        select(sites, "Lille");
        waitFor(() -> dialog() != null && dialog() != first);
        server.setClientValue("globex", "/globex/lille", "modified", 1765000000000L);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ParametersActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(3, server.requests(LILLE));
        assertNull(nextStarted());
    }

    @Test
    public void backShowsWithSeveralClients() throws Exception {
        SiteActivity bobSites = startFor("bob@example.com", "secret2");
        assertEquals(View.GONE, bobSites.backButton.getVisibility());

        noSession();
        SiteActivity annSites = startFor("ann@example.com", "secret1");
        assertEquals(View.VISIBLE, annSites.backButton.getVisibility());
        annSites.backButton.performClick();
        assertTrue(annSites.isFinishing());
    }

    /** Signs the user in as the login does, chooses globex as home does, and opens the site list. */
    private SiteActivity startFor(String email, String password) throws Exception {
        UserApi api = app.getRealtimeApi();
        Token token = api.requestPasswordToken("Basic Y2xpZW50Tm9TZWNyZXQ6", "password", "openid", "clientNoSecret", email, password)
                .toBlocking().first().body();
        Preferences.getInstance().putString2("token", token.getAuthorization());
        Preferences.getInstance().putString2("refresh_token", token.getRefreshToken());
        ClientStore.getInstance().insertClients(api.getCurrentUser(token.getAuthorization()).toBlocking().first().body().getClients());
        Preferences.getInstance().putString2("client_id", "globex");
        ClientStore.getInstance().loadClient("globex");
        SiteActivity sites = start(SiteActivity.class, null);
        waitFor(() -> titles(sites).size() == 2);
        return sites;
    }

    private void select(SiteActivity sites, String title) throws Exception {
        waitFor(() -> !progressShown());
        for (int i = 0; i < sites.siteList.getChildCount(); i++) {
            View row = sites.siteList.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) row.performClick();
        }
    }

    private Intent started() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        waitFor(() -> !progressShown());
        return next[0];
    }

    private static List<String> titles(SiteActivity sites) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sites.siteList.getChildCount(); i++) {
            titles.add(((TextView) sites.siteList.getChildAt(i).findViewById(R.id.title)).getText().toString());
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

    private static AlertDialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest instanceof AlertDialog && latest.isShowing() ? (AlertDialog) latest : null;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
