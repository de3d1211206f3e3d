/*
 * Drives Reservation.updateSummaries on a site tree built by LocalizationRepository, once the
 * sensor statuses from the test server are joined to it. It reads back the Occupancy of chosen
 * nodes as occupied/capacity/blocked strings. Setup stores the tree once per test. tree() then
 * replaces the stored statuses with a fresh fetch, so a status changed on the server before that
 * call shows up. The tests vary the detail flag, the P filters (second argument), the C filters
 * (third), the floor paths (sixth) and the zone paths (seventh), and keep the other arguments the
 * same.
 */
package csm.cardiweb.com.csm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import csm.cardiweb.com.csm.AppTestBase;
import csm.cardiweb.com.csm.database.LocalizationRepository;
import csm.cardiweb.com.csm.model2.SiteFilter;

/**
 * The occupancy of the nodes of Acme's Paris tree (seed data), from the sensor statuses that the server reports,
 * as the repository joins them to the tree: the columns, the statuses, and each filter of updateSummaries.
 */
public class ReservationTest extends AppTestBase {

    /**
     * Root path of the site. Node paths below extend it as building/level/zone/place, for example
     * SITE + "/b1/l0/z1/desk-1".
     */
    private static final String SITE = "/acme/paris";
    /**
     * Token from the sign-in in setup, reused by tree() for every status fetch.
     */
    private String token;

    /** What login and the home screen leave in the stores for ann and Acme: the client and the site's tree. */
    @Before
    public void signInToAcme() {
        clearSessionAndCurrentClient();
        token = signIn("ann@example.com", "secret1");
        chooseClient("acme");
        storeSiteTree(token, "acme", "$acme$paris");
    }

    /** The tree with the sensor statuses that the server reports now. */
    private Reservation tree() {
        // Clears the stored database.model Localization rows before the new statuses go in, so
        // rows from an earlier call in the same test do not remain beside them.
        LocalizationRepository.getInstance().clearTables(csm.cardiweb.com.csm.database.model.Localization.class);
        LocalizationRepository.getInstance().insertItems("acme",
                app.getLocalizationApi().fetchLocalizationStatus(token, "acme", "$acme$paris").toBlocking().first().body());
        // Returns the site root as a Reservation with its children, which the tests walk with
        // node().
        return LocalizationRepository.getInstance().getLocalization(SITE);
    }

    /**
     * Depth-first search by exact path, visiting a node before its children. It returns null when
     * no node under from has that path.
     */
    private static Reservation node(Reservation from, String path) {
        if (path.equals(from.getPath())) return from;
        for (Reservation child : from.getChildren()) {
            Reservation found = node(child, path);
            if (found != null) return found;
        }
        return null;
    }

    /** "occupied/capacity/blocked", or null. */
    private static String counts(Occupancy occupancy) {
        // Putting the three numbers in one string lets a single assertEquals check all of them.
        // For example, 1 occupied of 2 with 0 blocked gives "1/2/0".
        return occupancy == null ? null : occupancy.getOccupied() + "/" + occupancy.getCapacity() + "/" + occupancy.getBlocked();
    }

    private static SiteFilter filter(String json) {
        // Builds a SiteFilter with Gson, so each filter in the tests is written as JSON keys and
        // values.
        return new Gson().fromJson(json, SiteFilter.class);
    }

    private static void all(Reservation root, boolean showDetails) {
        // Null filters and null floor and zone lists keep every place that has a status. Only
        // showDetails changes between the calls that use this helper.
        root.updateSummaries(showDetails, null, null, 1, null, null, null, false);
    }

    @Test
    public void desksRoomsAndDedicatedDesksCountInTheirColumns() {
        Reservation root = tree();
        all(root, true);
        Reservation north = node(root, SITE + "/b1/l0/z1");
        // desk-1 BUSY, desk-2 FREE (shared); desk-3 FREE (dedicated); room Lotus BUSY
        assertEquals("1/2/0", counts(north.getDeskSummary()));
        assertEquals("0/1/0", counts(north.getDedicatedSummary()));
        assertEquals("1/1/0", counts(north.getSpaceSummary()));
        // a single place has its own status; levels add up what is under them
        assertEquals("1/1/0", counts(node(root, SITE + "/b1/l0/z1/desk-1").getDeskSummary()));
        assertNull(node(root, SITE + "/b1/l0/z1/desk-1").getSpaceSummary());
        // Root totals: 3 of 7 shared desks are occupied and 1 is blocked. The 2 dedicated desks
        // and 3 spaces are counted in their own columns.
        assertEquals("3/7/1", counts(root.getDeskSummary()));
        assertEquals("0/2/0", counts(root.getDedicatedSummary()));
        assertEquals("1/3/0", counts(root.getSpaceSummary()));

        // without the dedicated information, dedicated desks are desks like the others
        all(root, false);
        // 1/3/0 is the shared 1/2/0 plus the dedicated 0/1/0, folded into one column.
        assertEquals("1/3/0", counts(north.getDeskSummary()));
        assertNull(north.getDedicatedSummary());
    }

    @Test
    public void aSensorTurningBusyOrBlockedChangesTheCounts() {
        // Set on the server before tree(), so the next status fetch carries it.
        server.setSensorStatus(SITE + "/b1/l0/z1/desk-2", "BUSY");
        Reservation root = tree();
        all(root, true);
        // desk-2 is now busy, so the shared desks of z1 go from 1/2/0 to 2/2/0.
        assertEquals("2/2/0", counts(node(root, SITE + "/b1/l0/z1").getDeskSummary()));
        Occupancy south = node(root, SITE + "/b1/l0/z2").getDeskSummary();
        // desk-4 FREE, desk-5 BLOCKED: one place is not free
        assertEquals("0/2/1", counts(south));
        // getUsed is 1 although occupied is 0. With these numbers it equals occupied plus blocked.
        assertEquals(1, south.getUsed());

        // every place blocked: the off period (blocked == capacity)
        server.setSensorStatus(SITE + "/b1/l0/z2/desk-4", "BLOCKED");
        root = tree();
        all(root, true);
        assertEquals("0/2/2", counts(node(root, SITE + "/b1/l0/z2").getDeskSummary()));
    }

    @Test
    public void placesWithoutSensorStatusAreNotCounted() {
        // the tree alone, before any status was fetched
        Reservation root = LocalizationRepository.getInstance().getLocalization(SITE);
        all(root, true);
        // With no statuses inserted, the summaries are null rather than zero counts.
        assertNull(root.getDeskSummary());
        assertNull(root.getSpaceSummary());
    }

    @Test
    public void categoryFiltersKeepTheirPlaces() {
        Reservation root = tree();
        Reservation ground = node(root, SITE + "/b1/l0");
        List<SiteFilter> none = Collections.emptyList();
        List<SiteFilter> flex = Collections.singletonList(filter("{\"CSM_TYPE_DESK\":\"flex\"}"));
        List<SiteFilter> rooms = Collections.singletonList(filter("{\"CSM_NAT\":\"ROOM\",\"CSM_ROOM_DELIMITATION\":\"CLOSED\"}"));

        // C filters choose desks (one matching value is enough, case ignored), P filters the other places
        root.updateSummaries(true, none, flex, 1, null, null, null, false);
        // On the ground floor only flex desks count: 1 occupied of 4, 1 blocked. The empty P list
        // keeps no other place, so the space column is null.
        assertEquals("1/4/1", counts(ground.getDeskSummary()));
        assertNull(ground.getDedicatedSummary());
        assertNull(ground.getSpaceSummary());
        root.updateSummaries(true, rooms, none, 1, null, null, null, false);
        // The empty C list keeps no desk, so the desk column is null while the closed-room filter
        // counts the spaces.
        assertNull(ground.getDeskSummary());
        assertEquals("1/2/0", counts(ground.getSpaceSummary()));
        // a P filter needs all its values: no room is open
        root.updateSummaries(true, Collections.singletonList(filter("{\"CSM_NAT\":\"ROOM\",\"CSM_ROOM_DELIMITATION\":\"OPEN\"}")), none, 1, null, null, null, false);
        assertNull(ground.getSpaceSummary());
        // an empty P filter keeps every place, an empty C filter no desk
        root.updateSummaries(true, Collections.singletonList(filter("{}")), Collections.singletonList(filter("{}")), 1, null, null, null, false);
        // A list holding one empty filter is not the same as an empty list. Here it keeps every
        // space, where the empty P list above kept none.
        assertEquals("1/2/0", counts(ground.getSpaceSummary()));
        assertNull(ground.getDeskSummary());
        // the management mode is one of the C filter's values
        root.updateSummaries(true, none, Arrays.asList(filter("{\"CSM_MGEST\":\"DEDICATED\"}")), 1, null, null, null, false);
        // The ground floor's dedicated desk, 0/1/0, appears only in the dedicated column, and no
        // shared desk matches.
        assertEquals("0/1/0", counts(ground.getDedicatedSummary()));
        assertNull(ground.getDeskSummary());
    }

    @Test
    public void floorsAndZonesKeepWhatIsUnderThem() {
        Reservation root = tree();
        // The floor list keeps everything under l1 and l3. l0 is left out, so its summary is null.
        root.updateSummaries(true, null, null, 1, null, Arrays.asList(SITE + "/b1/l1", SITE + "/b1/l3"), null, false);
        // desk-6 BUSY, desk-9 BUSY; desk-7 dedicated; room Rose
        assertEquals("2/2/0", counts(root.getDeskSummary()));
        assertNull(node(root, SITE + "/b1/l0").getDeskSummary());
        // The zone list keeps only z2, whose 0/2/1 desks and 0/1/0 spaces become the root totals.
        root.updateSummaries(true, null, null, 1, null, null, Collections.singletonList(SITE + "/b1/l0/z2"), false);
        assertEquals("0/2/1", counts(root.getDeskSummary()));
        assertEquals("0/1/0", counts(root.getSpaceSummary()));
        assertNull(node(root, SITE + "/b1/l0/z1").getDeskSummary());
        // both: a zone outside the chosen floors keeps nothing
        root.updateSummaries(true, null, null, 1, null, Collections.singletonList(SITE + "/b1/l1"), Collections.singletonList(SITE + "/b1/l0/z2"), false);
        assertNull(root.getDeskSummary());
        assertNull(root.getSpaceSummary());
    }
}
