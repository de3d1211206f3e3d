/*
 * Drives the library's own route screens on the loaded Paris map the way a user would. It taps the
 * scene to pick a place, presses the place panel's go button, and uses the route setup list, the
 * search panel, the route view's buttons and the navigation panel. Helpers read what is on screen
 * back as plain strings, with waypoint rows as "name | building | floor" and instructions one per
 * pager page, so each test compares whole lists. A location set with updateLocation decides
 * whether go routes straight away or opens the setup first. The engine is reached through the
 * surface view to project places onto the screen and to count drawn points.
 */
package com.renlevex.visiomoveessential.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.MapTestBase;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.VMELocation;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.utils.VMEDrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library's own route screens: place info "go", route setup, route view, route display, navigation panel. */
@RunWith(RobolectricTestRunner.class)
public class RouteViewsTest extends MapTestBase {
    private static final String DESK_1 = "/acme/paris/b1/l0/z1/desk-1";
    private static final String DESK_3 = "/acme/paris/b1/l0/z1/desk-3";
    private static final String IRIS = "/acme/paris/b1/l0/z2/room-iris";
    /**
     * A place id that is not on the map until a test adds it.
     */
    private static final String KIOSK = "kiosk";
    /** Where desk 6 is, on the first floor: above desk 1. */
    private static final VMELocation AT_DESK_6 =
            new VMELocation(new VMEPosition(48.8585145, 2.2946775, 0, "/acme/paris/b1", "/acme/paris/b1/l1"), 0, 1);
    /** In the Iris room, on the ground floor. */
    private static final VMELocation AT_IRIS =
            new VMELocation(new VMEPosition(48.8585305, 2.295005, 0, "/acme/paris/b1", "/acme/paris/b1/l0"), 0, 1);

    @Before
    public void loadMap() throws Exception {
        loadParis();
    }

    /**
     * Casts the surface view, so it needs the scene on screen, which loadMap before each test
     * provides.
     */
    private VgIApplication engine() {
        return ((VgSurfaceView) map.findViewById(R.id.surface_view)).getApplication();
    }

    /** A finger's tap where the place shows; from the whole site's view, the first tap opens the building. */
    private void selectPlace(String placeId) throws InterruptedException {
        // Stops as soon as the panel shows, so a place that is already tappable takes one tap, and
        // a third tap is never tried.
        for (int attempt = 0; attempt < 2 && !placeInfoShows(placeId); attempt++) {
            VgSurfaceView surface = map.findViewById(R.id.surface_view);
            VgPOIDescriptor place = new VgPOIDescriptor();
            assertTrue(engine().editMapModule().queryPOIDescriptor(placeId, place));
            // One-element arrays serve as out parameters for the projected coordinates.
            double[] x = new double[1], y = new double[1], z = new double[1];
            assertTrue(engine().editEngine().editCamera().projectOnScreen(place.getMCenter(), x, y, z));
            // The projection gives fractions of the surface. x scales by the width, and y is
            // flipped into touch coordinates, which grow downward. For example, a y of 0.25 on an
            // 800 pixel tall surface gives a touch at 600.
            float px = (float) (x[0] * surface.getWidth());
            float py = (float) ((1 - y[0]) * surface.getHeight());
            long now = SystemClock.uptimeMillis();
            // Down and up at the same point, 50 ms apart, make a tap rather than a drag or a long
            // press.
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
            settle();
        }
        assertTrue(placeInfoShows(placeId));
    }

    private boolean placeInfoShows(String placeId) {
        TextView name = map.findViewById(R.id.placeName);
        // Compares against the display name, so a panel still showing another place does not
        // count.
        return name != null && name.isShown() && name.getText().toString().equals(placeName(placeId));
    }

    private static String placeName(String placeId) {
        switch (placeId) {
            case DESK_1: return "Desk 1";
            case DESK_3: return "Desk 3";
            case IRIS: return "Room Iris";
            case KIOSK: return "Kiosk";
            // Any other id stands as its own name, so the search query for it is the id itself.
            default: return placeId;
        }
    }

    private boolean shown(int id) {
        View v = map.findViewById(id);
        // isShown also requires every ancestor to be visible, so a view inside a hidden map reads
        // as not shown.
        return v != null && v.isShown();
    }

    private String text(int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** The points drawn on the map (place markers, route markers). */
    private long points() {
        VgQuery query = new VgQuery();
        // Counts every point the engine draws, place and route markers alike, so tests compare
        // counts before and after rather than absolute numbers.
        query.where("class", VgQuery.Operator.eEquals, "Vg3DModule::VgPoint");
        return engine().editEngine().execute(query).size();
    }

    /** The route setup view's list (the list inside the list with its footer). */
    private ListView waypoints() {
        // The setup's waypoint list is the first child of routeWaypointList.
        return (ListView) ((ViewGroup) map.findViewById(R.id.routeWaypointList)).getChildAt(0);
    }

    /** The rows of the route setup view: "name | building | floor" of each waypoint, then the add row's text. */
    private List<String> rows() {
        ListView list = waypoints();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.waypointName);
            // Rows without a name view are left out of the result.
            if (name == null) continue;
            TextView building = row.findViewById(R.id.buildingName);
            TextView floor = row.findViewById(R.id.floorName);
            // Building and floor are joined only when the building view is visible. Other rows
            // give the name alone, such as "Add a destination" or "Place not available".
            rows.add(building.getVisibility() == View.VISIBLE
                    ? name.getText() + " | " + building.getText() + " | " + floor.getText() : name.getText().toString());
        }
        return rows;
    }

    /** Taps a row of the route setup view, then picks the place in the search panel that opens. */
    private void pickWaypoint(int row, String placeId) throws InterruptedException {
        ListView list = waypoints();
        // performItemClick takes a row view; a fresh one from the adapter stands in for the
        // laid-out row, with the row number as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        waitFor(() -> shown(R.id.listView));
        ((SearchView) map.findViewById(R.id.searchText)).setQuery(placeName(placeId), false);
        ListView places = map.findViewById(R.id.listView);
        // Waits until the filtered results contain the place.
        waitFor(() -> position(places, placeId) >= 0);
        int position = position(places, placeId);
        places.performItemClick(places.getAdapter().getView(position, null, places), position, places.getAdapter().getItemId(position));
        // Done once the search list has closed and routeActivity is no longer shown, so the setup
        // has taken the pick.
        waitFor(() -> !shown(R.id.listView) && !shown(R.id.routeActivity));
    }

    private static int position(ListView places, String placeId) {
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            Object item = places.getAdapter().getItem(i);
            if (item instanceof Place && ((Place) item).getId().equals(placeId)) return i;
        }
        // Returns -1 when no Place with that id is listed, the value the waits above test against.
        return -1;
    }

    /** The navigation panel's pages (one instruction each). */
    private List<String> instructions() {
        ViewPager pager = map.findViewById(R.id.instructionPager);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is built, read and destroyed at once, so every text is read regardless of
            // which pages the pager keeps.
            View page = (View) pager.getAdapter().instantiateItem(pager, i);
            texts.add(((TextView) page.findViewById(R.id.instructionText)).getText().toString());
            pager.getAdapter().destroyItem(pager, i, page);
        }
        return texts;
    }

    private int currentInstruction() {
        return ((ViewPager) map.findViewById(R.id.instructionPager)).getCurrentItem();
    }

    private boolean stepButtons(boolean previous, boolean next) {
        // True only when each arrow's visibility matches its argument. For example,
        // stepButtons(false, true) means only the next arrow shows.
        return (map.findViewById(R.id.navigationViewLeftButton).getVisibility() == View.VISIBLE) == previous
                && (map.findViewById(R.id.navigationViewRightButton).getVisibility() == View.VISIBLE) == next;
    }

    /** The texts of the rows that the navigation panel's instruction list shows. */
    private List<String> instructionRows() {
        ListView list = map.findViewById(R.id.navigationList);
        List<String> texts = new ArrayList<>();
        // Reads only the rows laid out as children, so the result reflects what the open list
        // shows rather than its adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.instructionText)).getText().toString());
        }
        return texts;
    }

    @Test
    public void placeInfoGoRoutesFromTheLocation() throws Exception {
        // With a location set before the place is picked, go routes from that location directly
        // instead of opening the setup.
        map.updateLocation(AT_DESK_6);
        selectPlace(IRIS);
        assertEquals(View.VISIBLE, map.findViewById(R.id.goButton).getVisibility());

        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.routeView) && shown(R.id.instructionPager));
        // The place panel goes away once the route shows.
        waitFor(() -> !shown(R.id.placeName));
        // From the location upstairs down to the room.
        assertEquals(Arrays.asList("Go down: Ground floor", "Once at Ground floor, Arrive at destination: Room Iris"),
                instructions());
    }

    @Test
    public void goWithoutALocationOpensTheRouteSetup() throws Exception {
        // No location has been set, so the route has no start yet.
        selectPlace(IRIS);
        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.routeWaypointList));
        // The picked place becomes the destination and the start is an add row. With no start
        // there is no route info, and Start is disabled.
        assertEquals(Arrays.asList("Add a start", "Room Iris | Main building | Ground floor"), rows());
        assertEquals("", text(R.id.routeInfoText));
        assertFalse(map.findViewById(R.id.startRouteButton).isEnabled());

        // Closed, the setup gives the place's information back.
        map.findViewById(R.id.dismissButton).performClick();
        waitFor(() -> !shown(R.id.routeWaypointList) && placeInfoShows(IRIS));
    }

    @Test
    public void routeSetupComputesWithItsToggles() throws Exception {
        selectPlace(IRIS);
        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.routeWaypointList));

        // Row 0 is the add-start row. Picking desk 1 fills it, and an add-destination row appears
        // after the Iris room.
        pickWaypoint(0, DESK_1);
        assertEquals(Arrays.asList("Desk 1 | Main building | Ground floor", "Room Iris | Main building | Ground floor",
                "Add a destination"), rows());
        assertEquals("0mins, 24m", text(R.id.routeInfoText));
        assertTrue(map.findViewById(R.id.startRouteButton).isEnabled());
        // With one destination there is nothing to reorder, so optimize is invisible but still
        // takes its space.
        assertEquals(View.INVISIBLE, map.findViewById(R.id.optimizeButton).getVisibility());

        // Row 2 is now the add-destination row, and desk 3 becomes a second destination.
        pickWaypoint(2, DESK_3);
        assertEquals(Arrays.asList("Desk 1 | Main building | Ground floor", "Room Iris | Main building | Ground floor",
                "Desk 3 | Main building | Ground floor", "Add a destination"), rows());
        // The route through the Iris room and then desk 3 gives 1mins, 42m.
        assertEquals("1mins, 42m", text(R.id.routeInfoText));
        CompoundButton optimize = map.findViewById(R.id.optimizeButton);
        assertTrue(optimize.getVisibility() == View.VISIBLE && optimize.isEnabled() && !optimize.isChecked());

        // Checking optimize reorders the destinations and recomputes. The toggle is left checked
        // and disabled.
        optimize.performClick();
        waitFor(() -> !shown(R.id.routeActivity));
        assertEquals(Arrays.asList("Desk 1 | Main building | Ground floor", "Desk 3 | Main building | Ground floor",
                "Room Iris | Main building | Ground floor", "Add a destination"), rows());
        // With desk 3 visited on the way, the route is back to 0mins, 24m, the same as desk 1 to
        // the Iris room alone.
        assertEquals("0mins, 24m", text(R.id.routeInfoText));
        assertTrue(!optimize.isEnabled() && optimize.isChecked());

        // The route started is the one optimized: desk 3 on the way to the room.
        map.findViewById(R.id.startRouteButton).performClick();
        waitFor(() -> shown(R.id.routeView) && shown(R.id.instructionPager) && !shown(R.id.routeWaypointList));
        assertEquals(Arrays.asList("Exit: Desk 1 then Arrive at waypoint: Desk 3",
                "Exit: Desk 3 then Arrive at destination: Room Iris"), instructions());
    }

    @Test
    public void routeSetupTellsWhatCannotBeComputed() throws Exception {
        // The kiosk is added on the ground floor with a name, so the search panel can find it.
        Uri icon = TextureLoader.getResourceUri(map.getContext(), R.drawable.icon_plus);
        assertTrue(map.addPlace(KIOSK, icon, new JSONObject().put("name", "Kiosk"),
                new VMEPosition(48.8585305, 2.294900, 0, "/acme/paris/b1", "/acme/paris/b1/l0")));
        selectPlace(IRIS);
        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.routeWaypointList));
        pickWaypoint(0, DESK_1);
        pickWaypoint(2, KIOSK);
        // Clearing row 1 removes the Iris room, leaving desk 1 to the kiosk.
        waypoints().getAdapter().getView(1, null, waypoints()).findViewById(R.id.waypointClear).performClick();
        waitFor(() -> !shown(R.id.routeActivity));
        assertEquals(Arrays.asList("Desk 1 | Main building | Ground floor", "Kiosk | Main building | Ground floor",
                "Add a destination"), rows());
        assertTrue(map.findViewById(R.id.startRouteButton).isEnabled());

        // A destination that the map no longer has: no route.
        assertTrue(map.removePlace(KIOSK));
        ((CompoundButton) map.findViewById(R.id.accessibilityButton)).performClick();
        // Toggling accessibility makes the setup compute again, now without the kiosk on the map.
        waitFor(() -> !shown(R.id.routeActivity));
        // The removed place keeps its row, marked as not available, and no route is found.
        assertEquals(Arrays.asList("Desk 1 | Main building | Ground floor", "Place not available", "Add a destination"), rows());
        assertEquals("No route could be found.", text(R.id.routeInfoText));
        assertFalse(map.findViewById(R.id.startRouteButton).isEnabled());

        // Without a start, nothing is computed.
        waypoints().getAdapter().getView(0, null, waypoints()).findViewById(R.id.waypointClear).performClick();
        waitFor(() -> !shown(R.id.routeActivity));
        // With the start cleared, the add-start row returns and no add-destination row follows the
        // unavailable place.
        assertEquals(Arrays.asList("Add a start", "Place not available"), rows());
        assertEquals("", text(R.id.routeInfoText));
        assertFalse(map.findViewById(R.id.startRouteButton).isEnabled());
    }

    @Test
    public void routeSetupTakesAPickWhileTheMapIsHidden() throws Exception {
        selectPlace(IRIS);
        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.routeWaypointList));
        // While the map is hidden, shown() reads false for every child, so this part checks views
        // by presence and by their own visibility.
        map.setVisibility(View.INVISIBLE);

        // A start picked in the search panel: the setup, there all along, stays.
        waypoints().performItemClick(waypoints().getAdapter().getView(0, null, waypoints()), 0, 0);
        waitFor(() -> map.findViewById(R.id.listView) != null);
        ((SearchView) map.findViewById(R.id.searchText)).setQuery(placeName(DESK_1), false);
        ListView places = map.findViewById(R.id.listView);
        waitFor(() -> position(places, DESK_1) >= 0);
        int position = position(places, DESK_1);
        places.performItemClick(places.getAdapter().getView(position, null, places), position, position);
        // Waits for the search panel to be removed and routeActivity to be gone, checked without
        // isShown because the map is hidden.
        waitFor(() -> map.findViewById(R.id.listView) == null && map.findViewById(R.id.routeActivity).getVisibility() == View.GONE);
        // Shown again, the setup is still there with the pick in place.
        map.setVisibility(View.VISIBLE);
        assertTrue(shown(R.id.routeWaypointList));
        assertEquals(Arrays.asList("Desk 1 | Main building | Ground floor", "Room Iris | Main building | Ground floor",
                "Add a destination"), rows());
    }

    @Test
    public void routeViewClearsTheRouteOrGoesBackToItsSetup() throws Exception {
        map.updateLocation(AT_DESK_6);
        selectPlace(IRIS);
        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.routeView) && shown(R.id.instructionPager));
        // Drawn points while the route shows, the baseline for the checks below.
        long withRoute = points();

        map.findViewById(R.id.routeSetupButton).performClick();
        waitFor(() -> shown(R.id.routeWaypointList) && !shown(R.id.routeActivity));
        // The setup starts from the route shown: from the user's location to the room.
        assertEquals(Arrays.asList("Your location | Main building | First floor", "Room Iris | Main building | Ground floor",
                "Add a destination"), rows());
        // From the user's location on the first floor to the room gives 0mins, 28m.
        assertEquals("0mins, 28m", text(R.id.routeInfoText));
        // Dismissed while the map is hidden, the setup goes back to the route view it came from.
        map.setVisibility(View.INVISIBLE);
        map.findViewById(R.id.dismissButton).performClick();
        // Lets the dismiss finish while the map is hidden, before it is shown again.
        settle();
        map.setVisibility(View.VISIBLE);
        waitFor(() -> shown(R.id.routeView) && !shown(R.id.routeWaypointList));
        // Back in the route view the same number of points is drawn, so the trip through the setup
        // added or dropped no markers.
        assertEquals(withRoute, points());

        // Cleared, the route's start, "go down" and end markers leave the map.
        map.findViewById(R.id.clearRouteButton).performClick();
        waitFor(() -> !shown(R.id.routeView) && !shown(R.id.instructionPager));
        assertEquals(withRoute - 3, points());
    }

    @Test
    public void navigationPanelStepsThroughTheInstructions() throws Exception {
        map.updateLocation(AT_DESK_6);
        selectPlace(IRIS);
        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.instructionPager) && instructions().size() == 2);
        // The tap that picked the place does not keep the new route from being framed: its first floor shows.
        waitFor(() -> "First floor".equals(text(R.id.floorButton)));
        // The instruction list holds the same two instructions as the pager.
        assertEquals(2, ((ListView) map.findViewById(R.id.navigationList)).getAdapter().getCount());
        assertEquals(0, currentInstruction());
        // At the first instruction, only the next arrow shows.
        assertTrue(stepButtons(false, true));

        map.findViewById(R.id.navigationViewRightButton).performClick();
        waitFor(() -> currentInstruction() == 1 && stepButtons(true, false));
        map.findViewById(R.id.navigationViewLeftButton).performClick();
        waitFor(() -> currentInstruction() == 0 && stepButtons(false, true));

        // The current instruction follows the user along the route.
        map.updateLocation(AT_IRIS);
        // A location in the Iris room moves the pager to the last instruction.
        waitFor(() -> currentInstruction() == 1 && stepButtons(true, false));

        // A new route starts at its first instruction, and steps from there.
        map.findViewById(R.id.clearRouteButton).performClick();
        waitFor(() -> !shown(R.id.routeView));
        // The location goes back upstairs so that the new route again starts from the first floor.
        map.updateLocation(AT_DESK_6);
        selectPlace(IRIS);
        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.instructionPager) && currentInstruction() == 0 && stepButtons(false, true));
        map.findViewById(R.id.navigationViewRightButton).performClick();
        waitFor(() -> currentInstruction() == 1 && stepButtons(true, false));
    }

    @Test
    public void theInstructionListShowsANewRoute() throws Exception {
        map.updateLocation(AT_DESK_6);
        selectPlace(IRIS);
        map.findViewById(R.id.goButton).performClick();
        waitFor(() -> shown(R.id.instructionPager) && instructions().size() == 2);
        ((VMEDrawerLayout) map.findViewById(R.id.navigationDrawer)).getHandle().performClick();
        waitFor(() -> instructionRows().equals(instructions()));

        // Another route shown while the list is open: the list shows its instructions.
        showRoute(DESK_1, DESK_3);
        // The first route began by going down. A first instruction that does not means the new
        // route's instructions are in.
        waitFor(() -> !instructions().get(0).startsWith("Go down"));
        // Lets the open list catch up with the new route before comparing.
        settle();
        assertEquals(instructions(), instructionRows());
    }
}
