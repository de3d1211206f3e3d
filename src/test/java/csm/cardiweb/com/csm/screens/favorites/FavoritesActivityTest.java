/*
 * Opens the favourites screen for one site after storing two favourites, the ground floor and a
 * room. It checks the rows, their removal, a refresh and the offline path against the test server.
 * Setup leaves the stores as the earlier screens would: a session, a chosen client and site, the
 * site's tree and the favourites. open() waits until the list has rows, because they appear only
 * after loading. rows() reads each favourite as its name and three occupancy columns.
 */
package csm.cardiweb.com.csm.screens.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.csm.realtime.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.ClientStore;

/** The favourites of ann for Acme's Paris site (the ground floor and room Lotus), against the local server. */
public class FavoritesActivityTest extends AppTestBase {

    private static final String SITE = "/acme/paris";

    /** What login, the home screen and the stars of the localization list leave in the stores. */
    @Before
    public void signInToParis() {
        clearSessionAndCurrentClient();
        String token = signIn("ann@example.com", "secret1");
        chooseClient("acme");
        chooseSite(SITE);
        storeSiteTree(token, "acme", "$acme$paris");
        // Favourites are stored by path. The room is added before the floor, yet the list shows
        // the floor first.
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

    @Test
    public void listShowsTheFavouritesWithTheirOccupancy() throws Exception {
        FavoritesActivity activity = open();
        assertEquals("Acme - Paris HQ", ((TextView) activity.findViewById(R.id.header)).getText().toString());
        // the site shows dedicated information: spaces, shared desks, dedicated desks
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dedicated_label).getVisibility());
        // Each row is the name, then spaces | shared desks | dedicated desks as occupied/capacity.
        // The room has no such counts and shows dashes.
        assertEquals(Arrays.asList("Ground floor 1/2 | 2/4 | 1/1", "Room Lotus - | - | -"), rows(activity));
        assertFalse(anyProgressShown());
    }

    @Test
    public void removeAsksFirst() throws Exception {
        FavoritesActivity activity = open();
        String remove = "Remove Room Lotus from your favorites?";
        tapRow(activity, "Room Lotus", R.id.fav_icon);
        // Cancelling keeps both rows, and only the positive button removes one.
        press(shownDialog(remove), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows(activity).size());

        tapRow(activity, "Room Lotus", R.id.fav_icon);
        press(shownDialog(remove), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Ground floor 1/2 | 2/4 | 1/1"), rows(activity));
        // Reloads the client so that the check below reads its tags as stored after the removal.
        ClientStore.getInstance().loadClient("acme");
        assertFalse(ClientStore.getInstance().getCurrentClient().getTags().contains(SITE + "/b1/l0/z1/room-lotus"));
    }

    @Test
    public void refreshFetchesTheStatusesAgain() throws Exception {
        FavoritesActivity activity = open();
        // Both statuses change on the server after the first load, so only a pull can show them.
        server.setSensorStatus(SITE + "/b1/l0/z1/desk-2", "BUSY");
        server.setSensorStatus(SITE + "/b1/l0/z1/room-lotus", "FREE");
        pull(activity.findViewById(R.id.swipe_layout));
        // The wait ends only when the new counts appear in the ground-floor row.
        waitFor(() -> rows(activity).contains("Ground floor 2/2 | 1/4 | 1/1"));
    }

    @Test
    public void offlineOffersTheStoredStatuses() throws Exception {
        FavoritesActivity activity = open();
        // With the server down, the pull fails and the screen offers the statuses stored on the
        // device.
        server.stop();
        pull(activity.findViewById(R.id.swipe_layout));
        String offline = "The data could not be updated. Show the data stored on this device?";
        waitFor(() -> shownDialog(offline) != null);
        press(shownDialog(offline), DialogInterface.BUTTON_POSITIVE);
        // Accepting keeps the two rows from the stored data.
        assertEquals(2, rows(activity).size());

        pull(activity.findViewById(R.id.swipe_layout));
        waitFor(() -> shownDialog(offline) != null);
        press(shownDialog(offline), DialogInterface.BUTTON_NEGATIVE);
        // Refusing leaves the list empty.
        assertTrue(rows(activity).isEmpty());
    }
}
