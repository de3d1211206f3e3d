package csm.cardiweb.com.csm.screens.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.csm.realtime.R;
import com.google.gson.Gson;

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
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.session.Preferences;

/** The localization screen's list side, against the local server: Acme's Paris site, as ann. */
public class LocalizationDisplayActivityTest extends AppTestBase {

    private static final String SITE = "/acme/paris";

    /** What login, the home screen and the parameters screen leave in the stores for ann, Acme and its one site. */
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
        ClientStore.getInstance().updateClientConfig(new Gson().toJson(users.getClientConfiguration(token, "acme").toBlocking().first().body()));
        ClientStore.getInstance().setCurrentSite(ClientStore.getInstance().getCurrentClient().getItems().get(0));
        LocalizationRepository.getInstance().clearDatabase();
        LocalizationRepository.getInstance().insertLocalizations("acme",
                app.getSiteApi().fetchLocalizationInfo(token, "acme", 0L, "$acme$paris").toBlocking().first().body());
    }

    /** Opens the screen as the parameters screen does for a section, and waits for the statuses. */
    private LocalizationDisplayActivity open(int section) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizationDisplayActivity.class)
                .putExtra("site_path", SITE).putExtra("site_name", "Paris HQ").putExtra("action", section);
        LocalizationDisplayActivity activity = start(LocalizationDisplayActivity.class, intent);
        waitFor(() -> !rows(activity).isEmpty());
        return activity;
    }

    /** The rows that the list shows: "name space free/total | workstation free/total | dedicated free/total". */
    private static List<String> rows(LocalizationDisplayActivity activity) {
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

    /** Leaves the map, which the screen shows after its first load, for the list. */
    private static void listMode(LocalizationDisplayActivity activity) {
        click(activity.findViewById(R.id.map_button));
    }

    private static void tapRow(LocalizationDisplayActivity activity, String name, int id) {
        RecyclerView list = activity.findViewById(R.id.localization_list);
        rows(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.localization_title))) {
                click(id == 0 ? row : row.findViewById(id));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The shown dialog with that message (the map may show its own dialogs meanwhile), or null. */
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

    /** Picks a choice in the radio dialog that a picker opened: returns the choices it offered. */
    private static List<String> choose(int index) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            RadioGroup group = dialog.isShowing() ? dialog.findViewById(R.id.radiogroup) : null;
            if (group == null) continue;
            List<String> choices = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                choices.add(((RadioButton) group.getChildAt(i)).getText().toString());
            }
            group.check(index);
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            return choices;
        }
        throw new AssertionError("no choice shown");
    }

    private static String header(LocalizationDisplayActivity activity) {
        return ((TextView) activity.findViewById(R.id.header_localization_path)).getText().toString();
    }

    private static String label(LocalizationDisplayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int freeColor(LocalizationDisplayActivity activity, String name, int id) {
        RecyclerView list = activity.findViewById(R.id.localization_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.localization_title))) return ((TextView) row.findViewById(id)).getCurrentTextColor();
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listShowsEachNodeWithItsFreePlacesAndColour() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        // Desks section: no space column; shared desks; dedicated desks (the site shows dedicated information)
        assertEquals(Arrays.asList("First floor - | 0/1 | 1/1", "Ground floor - | 2/4 | 1/1", "Second floor - | 1/1 | -",
                "Third floor - | 0/1 | -"), rows(activity));
        assertEquals("Paris HQ / Main building", header(activity));
        assertEquals(activity.getColor(R.color.green), freeColor(activity, "Ground floor", R.id.workstation_stats_free));
        assertEquals(activity.getColor(R.color.red), freeColor(activity, "Third floor", R.id.workstation_stats_free));
        // the loading dialog is gone
        assertFalse(loading());
    }

    @Test
    public void drillDownAndBackUp() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        tapRow(activity, "Ground floor", 0);
        assertEquals("Paris HQ / Main building / Ground floor", header(activity));
        assertEquals(Arrays.asList("North zone - | 1/2 | 1/1", "South zone - | 1/2 | -"), rows(activity));
        tapRow(activity, "North zone", 0);
        // a desk row shows its status colour only
        assertEquals(Arrays.asList("Desk 1 - | - | -", "Desk 2 - | - | -", "Desk 3 - | - | -"), rows(activity));
        tapRow(activity, "Desk 1", 0);
        assertEquals("Paris HQ / Main building / Ground floor / North zone", header(activity));

        click(activity.findViewById(R.id.header_back_button));
        assertEquals("Paris HQ / Main building / Ground floor", header(activity));
        activity.onBackPressed();
        assertEquals("Paris HQ / Main building", header(activity));
        assertEquals(4, rows(activity).size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sectionPickerShowsTheOtherSection() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        assertEquals("Desks", label(activity, R.id.action_label));
        click(activity.findViewById(R.id.action_layout));
        assertEquals(Arrays.asList("Desks", "Meeting rooms"), choose(1));
        assertEquals("Meeting rooms", label(activity, R.id.action_label));
        assertEquals("Rooms", label(activity, R.id.button_cat1));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_cat2).getVisibility());
        // rooms: Rose free; Lotus busy, Iris free
        assertEquals(Arrays.asList("First floor 1/1 | - | -", "Ground floor 1/2 | - | -"), rows(activity));
    }

    @Test
    public void categoryButtonsTurnTheirPlacesOffAndOn() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        assertEquals("Dedicated", label(activity, R.id.button_cat1));
        assertEquals("Flex desks", label(activity, R.id.button_cat2));
        click(activity.findViewById(R.id.button_cat2));
        assertEquals(Arrays.asList("First floor - | - | 1/1", "Ground floor - | - | 1/1"), rows(activity));
        click(activity.findViewById(R.id.button_cat1));
        assertTrue(rows(activity).isEmpty());
        click(activity.findViewById(R.id.button_cat2));
        assertEquals(Arrays.asList("First floor - | 0/1 | -", "Ground floor - | 2/4 | -", "Second floor - | 1/1 | -",
                "Third floor - | 0/1 | -"), rows(activity));
    }

    @Test
    public void organisationFilterKeepsItsPlacesAndCommonOnes() throws Exception {
        LocalizationDisplayActivity activity = open(1);
        listMode(activity);
        click(activity.findViewById(R.id.orga_filter));
        assertEquals(Arrays.asList("FINANCE", "IT", "SALES", "All"), choose(1));
        assertEquals("IT", label(activity, R.id.orga_filter));
        // room Iris is IT's; room Rose belongs to no organisation and "Common" is on
        assertEquals(Arrays.asList("First floor 1/1 | - | -", "Ground floor 1/1 | - | -"), rows(activity));
        click(activity.findViewById(R.id.commun_button));
        assertEquals(Arrays.asList("Ground floor 1/1 | - | -"), rows(activity));
        click(activity.findViewById(R.id.orga_filter));
        choose(3);
        assertEquals("Organisation", label(activity, R.id.orga_filter));
        assertEquals(2, rows(activity).size());
    }

    @Test
    public void floorFilterKeepsTheFloorAndItsNeighbours() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        click(activity.findViewById(R.id.floor_filter));
        assertEquals(Arrays.asList("First floor", "Ground floor", "Second floor", "Third floor", "All"), choose(0));
        assertEquals("First floor", label(activity, R.id.floor_filter));
        // the chosen floor and up to two on each side, in the order of the list
        assertEquals(Arrays.asList("First floor - | 0/1 | 1/1", "Ground floor - | 2/4 | 1/1", "Second floor - | 1/1 | -"), rows(activity));
    }

    @Test
    public void zoneFilterKeepsTheZone() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        click(activity.findViewById(R.id.third_filter));
        assertEquals(Arrays.asList("East zone", "North zone", "Roof zone", "South zone", "West zone", "All"), choose(3));
        assertEquals("South zone", label(activity, R.id.third_filter));
        assertEquals(Arrays.asList("Ground floor - | 1/2 | -"), rows(activity));
        tapRow(activity, "Ground floor", 0);
        assertEquals(Arrays.asList("South zone - | 1/2 | -"), rows(activity));
    }

    @Test
    public void capacityPickerKeepsPlacesForThatManyPeople() throws Exception {
        LocalizationDisplayActivity activity = open(1);
        listMode(activity);
        assertEquals("1", label(activity, R.id.how_many_value));
        click(activity.findViewById(R.id.how_many_layout));
        List<String> choices = choose(7);
        assertEquals(20, choices.size());
        assertEquals("8 people", choices.get(7));
        assertEquals("8", label(activity, R.id.how_many_value));
        // room Rose (12) is free, room Lotus (8) busy; room Iris (4) is too small
        assertEquals(Arrays.asList("First floor 1/1 | - | -", "Ground floor 0/1 | - | -"), rows(activity));
    }

    @Test
    public void favouriteStarIsKeptForTheClient() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        tapRow(activity, "Ground floor", R.id.fav_icon);
        assertTrue(ClientStore.getInstance().getCurrentClient().getTags().contains(SITE + "/b1/l0"));
        // stored: a new read of the client has it
        ClientStore.getInstance().loadClient("acme");
        assertTrue(ClientStore.getInstance().getCurrentClient().getTags().contains(SITE + "/b1/l0"));

        tapRow(activity, "Ground floor", R.id.fav_icon);
        ClientStore.getInstance().loadClient("acme");
        assertFalse(ClientStore.getInstance().getCurrentClient().getTags().contains(SITE + "/b1/l0"));
    }

    @Test
    public void refreshFetchesTheStatusesAgain() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        server.setSensorStatus(SITE + "/b1/l0/z1/desk-2", "BUSY");
        click(activity.findViewById(R.id.refresh_button));
        waitFor(() -> rows(activity).contains("Ground floor - | 1/4 | 1/1"));
        assertFalse(loading());
    }

    @Test
    public void refusedTokenIsRenewedAndTheStatusesFetched() throws Exception {
        Preferences.getInstance().putString2("token", "Bearer revoked");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizationDisplayActivity.class)
                .putExtra("site_path", SITE).putExtra("site_name", "Paris HQ").putExtra("action", 0);
        LocalizationDisplayActivity activity = start(LocalizationDisplayActivity.class, intent);
        waitFor(() -> !"Bearer revoked".equals(Preferences.getInstance().getString("token", null)));
        waitFor(() -> LocalizationRepository.getInstance().hasSensors() && !loading());
        listMode(activity);
        assertEquals(4, rows(activity).size());
    }

    @Test
    public void offlineWithStoredStatusesOffersThem() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        server.stop();
        click(activity.findViewById(R.id.refresh_button));
        String offline = "The data could not be updated. Show the data stored on this device?";
        waitFor(() -> dialog(offline) != null);
        press(dialog(offline), DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, rows(activity).size());

        click(activity.findViewById(R.id.refresh_button));
        waitFor(() -> dialog(offline) != null);
        press(dialog(offline), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void offlineWithoutStoredStatusesSaysSo() throws Exception {
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizationDisplayActivity.class)
                .putExtra("site_path", SITE).putExtra("site_name", "Paris HQ").putExtra("action", 0);
        LocalizationDisplayActivity activity = start(LocalizationDisplayActivity.class, intent);
        waitFor(() -> dialog("The client data could not be loaded. Please try again later.") != null);
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void unauthorizedClientGoesHomeWithTheStoreCleared() throws Exception {
        // the server refuses the client (no access to it any more)
        Preferences.getInstance().putString2("client_id", "initech");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizationDisplayActivity.class)
                .putExtra("site_path", SITE).putExtra("site_name", "Paris HQ").putExtra("action", 0);
        LocalizationDisplayActivity activity = start(LocalizationDisplayActivity.class, intent);
        String refused = "You are not allowed to see this client any more.";
        waitFor(() -> dialog(refused) != null);
        press(dialog(refused), DialogInterface.BUTTON_POSITIVE);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(ClientStore.getInstance().loadClients().isEmpty());
        assertNull(LocalizationRepository.getInstance().getLocalization(SITE));
    }
}
