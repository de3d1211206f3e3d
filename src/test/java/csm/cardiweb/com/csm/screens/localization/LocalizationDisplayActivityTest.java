/*
 * Drives the localization screen's list side against the local server, for one signed-in user and
 * one site. Each test opens the screen for a section: 0 shows desks and 1 shows meeting rooms, as
 * the labels and rows show. It then waits until rows appear and usually switches from the map to
 * the list. From there it acts through clicks and the pickers' radio dialogs, and checks the row
 * strings, the header path, labels and the stored client tags. The setup changes the map server
 * property before any screen opens, so no test meets a map download question. The helpers share
 * nothing but the activity they are given and the singleton stores.
 */
package csm.cardiweb.com.csm.screens.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.csm.realtime.R;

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
import csm.cardiweb.com.csm.screens.home.HomeActivity;
import csm.cardiweb.com.csm.session.Preferences;

/** The localization screen's list side, against the local server: Acme's Paris site, as ann. */
public class LocalizationDisplayActivityTest extends AppTestBase {

    /**
     * This path is the intent's site_path extra and also the prefix of every place path that the
     * tests store as a tag or give a sensor status.
     */
    private static final String SITE = "/acme/paris";

    /** What login, the home screen and the parameters screen leave in the stores for ann, Acme and its one site. */
    @Before
    public void signInToParis() {
        // The stored token and client id set here are what the screen's loads use; two tests
        // overwrite one of them afterwards, before they open the screen.
        signInToSite("ann@example.com", "secret1", "acme", SITE, "$acme$paris");
        // No map to download here: a download question left open would hold the map updaters' lock.
        System.setProperty("vme.map.server.url", System.getProperty("vme.map.server.url") + "none/");
    }

    /** Opens the screen as the parameters screen does for a section. */
    private LocalizationDisplayActivity startScreen(int section) {
        // The screen reads three extras: the site path, the site's display name, and the section
        // index under "action".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizationDisplayActivity.class)
                .putExtra("site_path", SITE).putExtra("site_name", "Paris HQ").putExtra("action", section);
        // Returns as soon as the screen is started, while statuses may still be loading; tests
        // that need rows go through open instead.
        return start(LocalizationDisplayActivity.class, intent);
    }

    /** Opens the screen for a section, and waits for the statuses. */
    private LocalizationDisplayActivity open(int section) throws InterruptedException {
        LocalizationDisplayActivity activity = startScreen(section);
        // The list stays empty until the first load of statuses fills it, so this returns only
        // after that load has produced at least one row.
        waitFor(() -> !rows(activity).isEmpty());
        return activity;
    }

    /** Leaves the map, which the screen shows after its first load, for the list. */
    private static void listMode(LocalizationDisplayActivity activity) {
        // The same button toggles between map and list, so calling this twice would bring the map
        // back.
        click(activity.findViewById(R.id.map_button));
    }

    /** Picks a choice in the radio dialog that a picker opened: returns the choices it offered. */
    private static List<String> choose(int index) {
        // Every dialog shown so far is scanned, and closed ones or ones without a radio group are
        // skipped, so an earlier picker that is already dismissed is never reused.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            RadioGroup group = dialog.isShowing() ? dialog.findViewById(R.id.radiogroup) : null;
            if (group == null) continue;
            List<String> choices = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                choices.add(((RadioButton) group.getChildAt(i)).getText().toString());
            }
            // RadioGroup.check takes a view id, not a position, so this relies on each radio
            // button's id equalling its index; for example, choose(3) checks the button whose id
            // is 3.
            group.check(index);
            // The labels are read before the positive button applies the choice, so the returned
            // list is the dialog's options in the order shown.
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            return choices;
        }
        throw new AssertionError("no choice shown");
    }

    /**
     * The path that the header shows, from the building down: the statuses load on create and again
     * on resume, and a path reloaded from the store is titled from the building.
     */
    private static String header(LocalizationDisplayActivity activity) {
        String path = ((TextView) activity.findViewById(R.id.header_localization_path)).getText().toString();
        // If "Main building" is absent, indexOf gives -1 and substring throws, which fails the
        // test. Otherwise any prefix before the building is dropped; for example "Paris HQ / Main
        // building / Ground floor" becomes "Main building / Ground floor".
        return path.substring(path.indexOf("Main building"));
    }

    private static String label(LocalizationDisplayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only the rows that are currently laid out as children of the RecyclerView are searched, so a
     * row scrolled out of view fails with "no row" even when it exists in the data.
     */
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
        // Each row reads as the title, then three columns of "free/total" or "-". For example,
        // "Ground floor - | 2/4 | 1/1" has no space column, 2 of 4 shared desks free and 1 of 1
        // dedicated desk free.
        LocalizationDisplayActivity activity = open(0);
        // Desks section: no space column; shared desks; dedicated desks (the site shows dedicated information)
        assertEquals(Arrays.asList("First floor - | 0/1 | 1/1", "Ground floor - | 2/4 | 1/1", "Second floor - | 1/1 | -",
                "Third floor - | 0/1 | -"), rows(activity));
        assertEquals("Main building", header(activity));
        // Ground floor has free desks (2/4) and shows green; Third floor has none (0/1) and shows
        // red.
        assertEquals(activity.getColor(R.color.green), freeColor(activity, "Ground floor", R.id.workstation_stats_free));
        assertEquals(activity.getColor(R.color.red), freeColor(activity, "Third floor", R.id.workstation_stats_free));
        // the loading dialog is gone
        assertFalse(anyProgressShown());
    }

    @Test
    public void drillDownAndBackUp() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        // A last argument of 0 taps the row itself; a view id taps that child inside the row
        // instead, as the favourite test does.
        tapRow(activity, "Ground floor", 0);
        assertEquals("Main building / Ground floor", header(activity));
        assertEquals(Arrays.asList("North zone - | 1/2 | 1/1", "South zone - | 1/2 | -"), rows(activity));
        tapRow(activity, "North zone", 0);
        // a desk row shows its status colour only
        assertEquals(Arrays.asList("Desk 1 - | - | -", "Desk 2 - | - | -", "Desk 3 - | - | -"), rows(activity));
        // Desk 1 has no children, so tapping it keeps the zone level; the header still shows the
        // North zone entered by the tap before.
        tapRow(activity, "Desk 1", 0);
        assertEquals("Main building / Ground floor / North zone", header(activity));

        // The header's back button and the system back each go up one level.
        click(activity.findViewById(R.id.header_back_button));
        assertEquals("Main building / Ground floor", header(activity));
        activity.onBackPressed();
        assertEquals("Main building", header(activity));
        assertEquals(4, rows(activity).size());
        assertFalse(activity.isFinishing());
        // At the top level, back finishes the screen instead of going up.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sectionPickerShowsTheOtherSection() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        assertEquals("Desks", label(activity, R.id.action_label));
        click(activity.findViewById(R.id.action_layout));
        // Index 1 picks the second of the two sections offered.
        assertEquals(Arrays.asList("Desks", "Meeting rooms"), choose(1));
        assertEquals("Meeting rooms", label(activity, R.id.action_label));
        assertEquals("Rooms", label(activity, R.id.button_cat1));
        // Rooms have only one category, so the second button is hidden with INVISIBLE, not GONE,
        // and keeps its space in the layout.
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
        // Turning off the second category blanks the shared column. Floors whose dedicated column
        // is "-" (Second and Third floor) then drop out because nothing is left to show on them.
        click(activity.findViewById(R.id.button_cat2));
        assertEquals(Arrays.asList("First floor - | - | 1/1", "Ground floor - | - | 1/1"), rows(activity));
        click(activity.findViewById(R.id.button_cat1));
        // With both categories off, no floor has a place left, so the list is empty.
        assertTrue(rows(activity).isEmpty());
        click(activity.findViewById(R.id.button_cat2));
        // Turning the second category back on restores the shared column for all four floors,
        // while the dedicated column stays blank.
        assertEquals(Arrays.asList("First floor - | 0/1 | -", "Ground floor - | 2/4 | -", "Second floor - | 1/1 | -",
                "Third floor - | 0/1 | -"), rows(activity));
    }

    @Test
    public void organisationFilterKeepsItsPlacesAndCommonOnes() throws Exception {
        LocalizationDisplayActivity activity = open(1);
        listMode(activity);
        click(activity.findViewById(R.id.orga_filter));
        // The organisations come first and "All" last, so index 1 selects IT.
        assertEquals(Arrays.asList("FINANCE", "IT", "SALES", "All"), choose(1));
        assertEquals("IT", label(activity, R.id.orga_filter));
        // room Iris is IT's; room Rose belongs to no organisation and "Common" is on
        assertEquals(Arrays.asList("First floor 1/1 | - | -", "Ground floor 1/1 | - | -"), rows(activity));
        // Turning "Common" off drops Rose, which belongs to no organisation, and with it the First
        // floor row.
        click(activity.findViewById(R.id.commun_button));
        assertEquals(Arrays.asList("Ground floor 1/1 | - | -"), rows(activity));
        click(activity.findViewById(R.id.orga_filter));
        // Index 3 is "All": the label returns to "Organisation" and both floors come back.
        choose(3);
        assertEquals("Organisation", label(activity, R.id.orga_filter));
        assertEquals(2, rows(activity).size());
    }

    @Test
    public void floorFilterKeepsTheFloorAndItsNeighbours() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        click(activity.findViewById(R.id.floor_filter));
        // First floor is at list position 0, so keeping up to two floors on each side covers
        // positions 0 to 2 (First, Ground, Second), and Third floor at position 3 drops out.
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
        // The zones are listed alphabetically with "All" last, so index 3 is South zone, and only
        // Ground floor has that zone.
        assertEquals(Arrays.asList("East zone", "North zone", "Roof zone", "South zone", "West zone", "All"), choose(3));
        assertEquals("South zone", label(activity, R.id.third_filter));
        assertEquals(Arrays.asList("Ground floor - | 1/2 | -"), rows(activity));
        tapRow(activity, "Ground floor", 0);
        // The zone filter still applies after drilling into the floor, so only South zone is
        // listed.
        assertEquals(Arrays.asList("South zone - | 1/2 | -"), rows(activity));
    }

    @Test
    public void capacityPickerKeepsPlacesForThatManyPeople() throws Exception {
        LocalizationDisplayActivity activity = open(1);
        listMode(activity);
        assertEquals("1", label(activity, R.id.how_many_value));
        click(activity.findViewById(R.id.how_many_layout));
        // The picker offers 20 counts; index 7 reads "8 people", and the label shows the bare
        // number.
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
        // Taps the star inside the row; the tag stored is the floor's place path.
        tapRow(activity, "Ground floor", R.id.fav_icon);
        assertTrue(ClientStore.getInstance().getCurrentClient().getTags().contains(SITE + "/b1/l0"));
        // stored: a new read of the client has it
        ClientStore.getInstance().loadClient("acme");
        assertTrue(ClientStore.getInstance().getCurrentClient().getTags().contains(SITE + "/b1/l0"));

        // A second tap on the star removes the tag again.
        tapRow(activity, "Ground floor", R.id.fav_icon);
        ClientStore.getInstance().loadClient("acme");
        assertFalse(ClientStore.getInstance().getCurrentClient().getTags().contains(SITE + "/b1/l0"));
    }

    @Test
    public void refreshFetchesTheStatusesAgain() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        // The server's state changes after the first load; after a refresh, desk-2 being busy
        // takes Ground floor's shared count from 2/4 to 1/4.
        server.setSensorStatus(SITE + "/b1/l0/z1/desk-2", "BUSY");
        click(activity.findViewById(R.id.refresh_button));
        waitFor(() -> rows(activity).contains("Ground floor - | 1/4 | 1/1"));
        assertFalse(anyProgressShown());
    }

    @Test
    public void refusedTokenIsRenewedAndTheStatusesFetched() throws Exception {
        // A revoked token is stored before the screen opens. The first wait proves the token was
        // replaced, and the second proves the statuses then loaded.
        Preferences.getInstance().putString("token", "Bearer revoked");
        LocalizationDisplayActivity activity = startScreen(0);
        waitFor(() -> !"Bearer revoked".equals(Preferences.getInstance().getString("token", null)));
        waitFor(() -> LocalizationRepository.getInstance().hasSensors() && !anyProgressShown());
        listMode(activity);
        assertEquals(4, rows(activity).size());
        // the second load (on resume) was refused with the same token: no refusal of the client shows for it
        assertNull(shownDialog("You are not allowed to see this client any more."));
    }

    @Test
    public void offlineWithStoredStatusesOffersThem() throws Exception {
        LocalizationDisplayActivity activity = open(0);
        listMode(activity);
        // The server stops after a successful load, so statuses are already stored on the device
        // when the refresh fails.
        server.stop();
        click(activity.findViewById(R.id.refresh_button));
        String offline = "The data could not be updated. Empty the list? (No shows the data stored on this device.)";
        waitFor(() -> shownDialog(offline) != null);
        // The positive answer empties the list; the second refresh answers negative, and the four
        // stored floors show again.
        press(shownDialog(offline), DialogInterface.BUTTON_POSITIVE);
        assertTrue(rows(activity).isEmpty());

        click(activity.findViewById(R.id.refresh_button));
        waitFor(() -> shownDialog(offline) != null);
        press(shownDialog(offline), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, rows(activity).size());
    }

    @Test
    public void offlineWithoutStoredStatusesSaysSo() throws Exception {
        // With the server down before any load, nothing is stored, so a different message shows
        // and the list stays empty.
        server.stop();
        LocalizationDisplayActivity activity = startScreen(0);
        waitFor(() -> shownDialog("The client data could not be loaded. Please try again later.") != null);
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void unauthorizedClientGoesHomeWithTheStoreCleared() throws Exception {
        // the server refuses the client (no access to it any more)
        Preferences.getInstance().putString("client_id", "initech");
        LocalizationDisplayActivity activity = startScreen(0);
        String refused = "You are not allowed to see this client any more.";
        waitFor(() -> shownDialog(refused) != null);
        press(shownDialog(refused), DialogInterface.BUTTON_POSITIVE);
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is started with CLEAR_TOP, and the localization screen finishes.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        // Both the stored clients and the site's stored localization are cleared.
        assertTrue(ClientStore.getInstance().loadClients().isEmpty());
        assertNull(LocalizationRepository.getInstance().getLocalization(SITE));
    }
}
