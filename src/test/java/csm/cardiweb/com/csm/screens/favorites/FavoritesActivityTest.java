package csm.cardiweb.com.csm.screens.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.csm.realtime.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model2.Token;
import csm.cardiweb.com.csm.network.UserApi;
import csm.cardiweb.com.csm.session.Preferences;

/** The favourites of ann for Acme's Paris site (the ground floor and room Lotus), against the local server. */
public class FavoritesActivityTest extends AppTestBase {

    private static final String SITE = "/acme/paris";

    /** What login, the home screen and the stars of the localization list leave in the stores. */
    @Before
    public void signIn() {
        UserApi users = app.getRealtimeApi();
        Token answer = users.requestPasswordToken("Basic Y2xpZW50Tm9TZWNyZXQ6", "password", "openid", "clientNoSecret",
                "ann@example.com", "secret1").toBlocking().first().body();
        String token = answer.getAuthorization();
        Preferences.getInstance().putString2("token", token);
        Preferences.getInstance().putString2("refresh_token", answer.getRefreshToken());
        Preferences.getInstance().putString2("client_id", "acme");
        ClientStore.getInstance().clearClients();
        ClientStore.getInstance().clearCurrentClient();
        ClientStore.getInstance().insertClients(users.getCurrentUser(token).toBlocking().first().body().getClients());
        ClientStore.getInstance().loadClient("acme");
        ClientStore.getInstance().setCurrentSite(ClientStore.getInstance().getCurrentClient().getItems().get(0));
        LocalizationRepository.getInstance().clearDatabase();
        LocalizationRepository.getInstance().insertLocalizations("acme",
                app.getSiteApi().fetchLocalizationInfo(token, "acme", 0L, "$acme$paris").toBlocking().first().body());
        ClientStore.getInstance().addFavorite(SITE + "/b1/l0/z1/room-lotus");
        ClientStore.getInstance().addFavorite(SITE + "/b1/l0");
    }

    private FavoritesActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class)
                .putExtra("site_path", SITE).putExtra("site_name", "Paris HQ");
        FavoritesActivity activity = start(FavoritesActivity.class, intent);
        waitFor(() -> !rows(activity).isEmpty());
        return activity;
    }

    /** The rows that the list shows: "name space free/total | workstation free/total | dedicated free/total". */
    private static List<String> rows(FavoritesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.localization_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.localization_title) + " " + stat(row, R.id.space_stats_free, R.id.space_stats_total)
                    + " | " + stat(row, R.id.workstation_stats_free, R.id.workstation_stats_total)
                    + " | " + stat(row, R.id.dedicated_stats_free, R.id.dedicated_stats_total));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String stat(View row, int free, int total) {
        return row.findViewById(free).getVisibility() == View.VISIBLE ? text(row, free) + "/" + text(row, total) : "-";
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapStar(FavoritesActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.localization_list);
        rows(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.localization_title))) {
                click(row.findViewById(R.id.fav_icon));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** A pull on the list, as a person refreshes it. */
    private static void pull(FavoritesActivity activity) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_layout))).onRefresh();
    }

    /** The shown dialog with that message, or null. */
    private static Dialog dialog(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (text != null && message.equals(((TextView) text).getText().toString())) return dialog;
        }
        return null;
    }

    private static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    private static void press(Dialog dialog, int which) {
        click(((AlertDialog) dialog).getButton(which));
    }

    @Test
    public void listShowsTheFavouritesWithTheirOccupancy() throws Exception {
        FavoritesActivity activity = open();
        assertEquals("Acme - Paris HQ", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        // the site shows dedicated information: spaces, shared desks, dedicated desks
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dedicated_label).getVisibility());
        assertEquals(Arrays.asList("Ground floor 1/2 | 2/4 | 1/1", "Room Lotus - | - | -"), rows(activity));
        assertFalse(loading());
    }

    @Test
    public void removeAsksFirst() throws Exception {
        FavoritesActivity activity = open();
        String remove = "Remove Room Lotus from your favorites?";
        tapStar(activity, "Room Lotus");
        press(dialog(remove), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows(activity).size());

        tapStar(activity, "Room Lotus");
        press(dialog(remove), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Ground floor 1/2 | 2/4 | 1/1"), rows(activity));
        ClientStore.getInstance().loadClient("acme");
        assertFalse(ClientStore.getInstance().getCurrentClient().getTags().contains(SITE + "/b1/l0/z1/room-lotus"));
    }

    @Test
    public void refreshFetchesTheStatusesAgain() throws Exception {
        FavoritesActivity activity = open();
        server.setSensorStatus(SITE + "/b1/l0/z1/desk-2", "BUSY");
        server.setSensorStatus(SITE + "/b1/l0/z1/room-lotus", "FREE");
        pull(activity);
        waitFor(() -> rows(activity).contains("Ground floor 2/2 | 1/4 | 1/1"));
    }

    @Test
    public void offlineOffersTheStoredStatuses() throws Exception {
        FavoritesActivity activity = open();
        server.stop();
        pull(activity);
        String offline = "The data could not be updated. Show the data stored on this device?";
        waitFor(() -> dialog(offline) != null);
        press(dialog(offline), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rows(activity).size());

        pull(activity);
        waitFor(() -> dialog(offline) != null);
        press(dialog(offline), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rows(activity).isEmpty());
    }
}
