/*
 * Tests each public VMEMapView call and the library's own screens against the Paris folder bundle,
 * observing results through the engine's camera, layers and scene points and through the views in
 * the map. Each test gets a new view from newMap. The listener records callbacks in events, and
 * load requires exactly mapDidLoad then mapReadyForPlaceUpdate before the test goes on. Tests that
 * need the compass or tracker button load a temporary copy of the bundle with those options
 * rewritten. Helpers then read the engine's camera and layers, query scene points, find views by
 * id or drawable, and read private map-module fields by reflection.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgICamera;
import com.renlevex.libVisioMove.VgLayerRefPtr;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgPointRefPtr;
import com.renlevex.libVisioMove.VgPosition;
import com.renlevex.libVisioMove.VgQuery;
import com.renlevex.libVisioMove.VgSpatialList;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.CameraHeading;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.CameraUpdate;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.SceneUpdate;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.interfaces.VMEPlaceInterface;
import com.renlevex.visiomoveessential.interfaces.VMESearchViewInterface;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.PlaceSummary;
import com.renlevex.visiomoveessential.model.VMELocation;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.model.VMEViewMode;
import com.renlevex.visiomoveessential.utils.VMEListViewWithStickyFooter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * VMEMapView's calls and the library's own screens, on a map loaded from a local folder bundle
 * (stubs/localserver/maps/paris: one building, four floors, desks and rooms) and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VMEMapViewApiTest extends MapTestBase {
    /**
     * Path-like ids: site, building, floor, zone, place. The engine's matching layers are named
     * "paris", "paris-b1-l0" and so on.
     */
    private static final String BUILDING = "/acme/paris/b1";
    /**
     * L0 to L3 show on the floor button as Ground, First, Second and Third floor.
     */
    private static final String L0 = "/acme/paris/b1/l0";
    private static final String L1 = "/acme/paris/b1/l1";
    private static final String L2 = "/acme/paris/b1/l2";
    private static final String L3 = "/acme/paris/b1/l3";
    private static final String DESK_1 = "/acme/paris/b1/l0/z1/desk-1";
    private static final String ROOM_ROSE = "/acme/paris/b1/l1/z1/room-rose";

    /**
     * Filled by the listener in call order. load asserts it holds exactly the two load callbacks,
     * so a test sees only later events.
     */
    private final List<String> events = new ArrayList<>();
    /** Runs inside mapReadyForPlaceUpdate, when a test sets it. */
    private Runnable onReadyForPlaceUpdate;

    private final VMEMapListener listener = new VMEMapListener() {
        public void mapDidLoad(VMEMapView mapView) {
            events.add("mapDidLoad");
        }

        public void mapReadyForPlaceUpdate(VMEMapView mapView) {
            // The hook runs before the event is recorded. load waits on the event count, so any
            // data the hook gives is in place when load returns.
            if (onReadyForPlaceUpdate != null) onReadyForPlaceUpdate.run();
            events.add("mapReadyForPlaceUpdate");
        }

        public boolean mapDidSelectPlace(VMEMapView mapView, String placeId, VMEPosition position) {
            events.add("mapDidSelectPlace " + placeId);
            // Returning false leaves the selection to the map, which then shows the place's name.
            return false;
        }
    };

    /**
     * Runs after MapTestBase's newActivity, so every test starts with an empty view on a fresh
     * activity. Tests that call load need nothing more.
     */
    @Before
    public void newMap() {
        newMapView(activity);
    }

    // ---------------------------------------------------------------------------------------------
    // The heading marker; a camera update with nothing to frame

    @Test
    public void compassShowsTheHeadingMarkerAtTheLocation() throws Exception {
        // The compass button exists only in a bundle whose compassParams are enabled.
        load(bundle(true, false));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The sensor must be registered before the click. With no sensor the compass stays off, as
        // compassTurnsTheMapWithTheDevice shows.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        ImageButton compass = button(R.drawable.icon_compass_disabled);
        compass.performClick();
        // The drawable switching to the enabled icon is the only visible sign that the compass is
        // on.
        waitFor(() -> shadowOf(compass.getDrawable()).getCreatedFromResId() == R.drawable.icon_compass_enabled);
        // The same rotation vector that compassTurnsTheMapWithTheDevice reads as facing east.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {0.5f, -0.5f, -0.5f}).setTimestamp(1).build());
        // Accuracy 5 on floor L1. A heading is shown only while the compass is on.
        map.updateLocation(new VMELocation(new VMEPosition(48.85852, 2.29470, 0, BUILDING, L1), -1, 5));
        // the location, its accuracy circle and the heading
        waitFor(() -> markers().size() == 3);

        // the compass off: the heading goes
        touch(10, 10, MotionEvent.ACTION_DOWN);
        // The touch turns the compass off, so only the location marker and its circle remain.
        waitFor(() -> markers().size() == 2);
    }

    @Test
    public void positionsAllOutsideTheMapMoveNothing() throws Exception {
        // Only the unchanged heading and longitude are checked, so nothing here needs to wait.
        load(PARIS);
        VgPosition before = camera().getPosition();
        double heading = camera().getHeading();
        // (45, 4) lies outside the site. The heading asked for is 45 degrees more than the current
        // one.
        map.updateCamera(CameraUpdate.newPositionsHeadingPadding(new ArrayList<>(Arrays.asList(new VMEPosition(45.0, 4.0, 0))),
                CameraHeading.newHeading((float) heading + 45), 0, 0, 0, 0));
        idle();
        // Neither the heading nor the position moved, so the update was dropped as a whole.
        assertEquals(heading, camera().getHeading(), 0);
        assertEquals(before.getMXOrLongitude(), camera().getPosition().getMXOrLongitude(), 0);
    }

    // ---------------------------------------------------------------------------------------------
    // Camera and scene

    @Test
    public void cameraUpdatesFrameWhatTheyName() throws Exception {
        load(PARIS);
        VgICamera camera = camera();

        // A FLOOR view of L1 keeps the site and all lower floors visible, as the next line
        // asserts.
        map.updateCamera(CameraUpdate.newViewModeHeadingFloorID(VMEViewMode.FLOOR, CameraHeading.newCurrent(), L1));
        waitFor(() -> "First floor".equals(text(R.id.floorButton)));
        assertEquals(Arrays.asList("paris", "paris-b1-l0", "paris-b1-l1"), visibleLayers());
        assertCentred(center("paris-b1-l1"));

        // GLOBAL hides every floor layer, leaving only "paris".
        map.updateCamera(CameraUpdate.newViewModeHeading(VMEViewMode.GLOBAL, CameraHeading.newHeading(45)));
        waitFor(() -> visibleLayers().equals(Arrays.asList("paris")));
        assertEquals(45, camera.getHeading(), 1e-9);
        assertCentred(center("paris"));

        // a place, with a heading and padding: its floor shows and the place is in the middle
        map.animateCamera(CameraUpdate.newPlaceIDHeadingPadding(DESK_1, CameraHeading.newHeading(90), 20, 20, 20, 20));
        waitFor(() -> "Ground floor".equals(text(R.id.floorButton)));
        assertEquals(90, camera.getHeading(), 1e-9);
        assertCentred(center(DESK_1));

        // positions: their floor shows, their middle is in the middle of the view
        VMEPosition a = new VMEPosition(48.85850, 2.29470, 0, BUILDING, L2);
        VMEPosition b = new VMEPosition(48.85856, 2.29500, 0, BUILDING, L2);
        map.updateCamera(CameraUpdate.newPositionsHeadingPadding(new ArrayList<>(Arrays.asList(a, b)), CameraHeading.newCurrent(), 0, 0, 0, 0));
        waitFor(() -> "Second floor".equals(text(R.id.floorButton)));
        assertCentred(new VgPosition(2.29485, 48.85853, 0));

        // a heading (reset): the whole site, turned
        map.updateCamera(CameraUpdate.newResetHeading(CameraHeading.newHeading(30)));
        waitFor(() -> visibleLayers().equals(Arrays.asList("paris")));
        assertEquals(30, camera.getHeading(), 1e-9);

        // one position, with an altitude and a tilt
        map.moveCamera(CameraUpdate.newPositionsHeadingAltitude(new VMEPosition(48.85852, 2.29480, 0, BUILDING, L3),
                CameraHeading.newCurrent(), 50, -30), false);
        waitFor(() -> "Third floor".equals(text(R.id.floorButton)));
        assertEquals(50, camera.getPosition().getMZOrAltitude(), 1e-9);
        assertCentred(new VgPosition(2.29480, 48.85852, 0));

        // what the map does not know moves nothing
        VgPosition before = camera.getPosition();
        // An unknown place, then an unknown building (b9). Neither may move the camera or change
        // the floor shown.
        map.updateCamera(CameraUpdate.newPlaceID("/acme/paris/b1/l9/nowhere"));
        map.updateCamera(CameraUpdate.newViewModeHeadingFloorID(VMEViewMode.FLOOR, CameraHeading.newHeading(10), "/acme/paris/b9/l0"));
        idle();
        assertEquals(before.getMXOrLongitude(), camera.getPosition().getMXOrLongitude(), 0);
        assertEquals(before.getMYOrLatitude(), camera.getPosition().getMYOrLatitude(), 0);
        assertEquals("Third floor", text(R.id.floorButton));
    }

    @Test
    public void sceneUpdatesChangeTheFloorsAndKeepTheCamera() throws Exception {
        load(PARIS);
        // Saved to show that the scene updates below leave the camera where it was.
        VgPosition before = camera().getPosition();

        // FLOOR at L2 shows the site and floors l0 to l2.
        map.updateScene(SceneUpdate.newViewModeFloorID(VMEViewMode.FLOOR, L2));
        waitFor(() -> "Second floor".equals(text(R.id.floorButton)));
        assertEquals(Arrays.asList("paris", "paris-b1-l0", "paris-b1-l1", "paris-b1-l2"), visibleLayers());

        // A building id with no floor keeps the floor already shown in that building, here the
        // second floor.
        map.animateScene(SceneUpdate.newViewModeBuildingID(VMEViewMode.FLOOR, BUILDING));
        idle();
        assertEquals("Second floor", text(R.id.floorButton));

        map.animateScene(SceneUpdate.newViewMode(VMEViewMode.GLOBAL));
        waitFor(() -> visibleLayers().equals(Arrays.asList("paris")));
        // Longitude and altitude are unchanged after GLOBAL. Scene updates change layers only.
        assertEquals(before.getMXOrLongitude(), camera().getPosition().getMXOrLongitude(), 0);
        assertEquals(before.getMZOrAltitude(), camera().getPosition().getMZOrAltitude(), 0);
    }

    // ---------------------------------------------------------------------------------------------
    // Places

    @Test
    public void placeColoursAndDataReachTheMapAndItsLabels() throws Exception {
        load(PARIS);
        List<String> ids = map.queryAllPlaceIDs();
        // The ids include the map's places and the building itself.
        assertTrue(ids.containsAll(Arrays.asList(DESK_1, ROOM_ROSE, BUILDING)));
        assertEquals("Desk 1", placeName(DESK_1));

        // ARGB 0xffff0000 is opaque red, so the engine's top colour has red 1.0.
        assertTrue(map.setPlaceColor(DESK_1, 0xffff0000));
        assertEquals(1f, red(DESK_1), 0);
        assertTrue(map.resetPlaceColor(DESK_1));
        // A reset removes the entry from the module's colour map instead of storing a default.
        assertNull(placeColors().get(DESK_1));
        // Unknown ids give false for both setting and resetting.
        assertFalse(map.setPlaceColor("nowhere", 0xff00ff00));
        assertFalse(map.resetPlaceColor("nowhere"));

        // new data: the label and the search list follow
        assertTrue(map.setPlaceData(DESK_1, new JSONObject("{\"name\":\"Hot desk\"}")));
        waitFor(() -> "Hot desk".equals(placeName(DESK_1)));
        // A null callback is accepted; the panel still opens.
        map.showSearchViewWithTitle("Find", null);
        waitFor(() -> map.findViewById(R.id.listView) != null);
        search("hot");
        waitFor(() -> listed().equals(Arrays.asList("Hot desk")));

        // no data clears the label
        assertTrue(map.setPlaceData(DESK_1, null));
        waitFor(() -> "".equals(placeName(DESK_1)));
        assertFalse(map.setPlaceData("nowhere", new JSONObject("{\"name\":\"x\"}")));
    }

    @Test
    public void placeDataGivenWhenTheMapIsReadyIsMerged() throws Exception {
        // Runs inside mapReadyForPlaceUpdate, before load's wait is satisfied.
        onReadyForPlaceUpdate = () -> {
            try {
                // updatePlaceData takes {"places": {id: data}}. Only room-rose's name changes
                // here.
                map.updatePlaceData(new JSONObject("{\"places\":{\"" + ROOM_ROSE + "\":{\"name\":\"Rose (booked)\"}}}"));
            } catch (Exception e) {
                // The JSONObject constructor throws a checked exception, which Runnable cannot.
                throw new RuntimeException(e);
            }
        };
        load(PARIS);
        // There is no waitFor: the name is already in the module when load returns.
        assertEquals("Rose (booked)", placeName(ROOM_ROSE));
    }

    @Test
    public void addedPlacesCanBeMovedResizedAndRemoved() throws Exception {
        load(PARIS);
        Uri icon = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.drawable.marker_position);

        // Given a building and floor, the pin goes on layer paris-b1-l1.
        assertTrue(map.addPlace("pin", icon, new JSONObject("{\"name\":\"Visitor pin\"}"), new VMEPosition(48.85855, 2.29480, 0, BUILDING, L1)));
        // No building on the position, so the flag goes on the site layer "paris". Its size 5
        // becomes the point's scale.
        assertTrue(map.addPlace("flag", icon, new JSONObject("{\"name\":\"Flag\"}"), new VMEPosition(48.85860, 2.29490, 0),
                new VMEPlaceInterface.VMEPlaceSize(5f, 100f), VMEPlaceInterface.VMEPlaceAnchorMode.CENTER,
                VMEPlaceInterface.VMEPlaceAltitudeMode.RELATIVE, VMEPlaceInterface.VMEPlaceDisplayMode.INLAY,
                VMEPlaceInterface.VMEPlaceOrientation.newPlaceOrientationFlat(), new VMEPlaceInterface.VMEPlaceVisibilityRamp()));
        assertTrue(map.queryAllPlaceIDs().containsAll(Arrays.asList("pin", "flag")));
        VgPointRefPtr pin = point("pin");
        assertEquals("paris-b1-l1", pin.getLayer().getName());
        assertEquals(2.29480, pin.getPosition().getMXOrLongitude(), 1e-9);
        // With no size given, the pin's scale is 20.
        assertEquals(20f, pin.getScale(), 0);
        assertEquals("paris", point("flag").getLayer().getName());
        assertEquals(5f, point("flag").getScale(), 0);
        map.showSearchViewWithTitle("Find", null);
        waitFor(() -> map.findViewById(R.id.listView) != null);
        search("pin");
        waitFor(() -> listed().equals(Arrays.asList("Visitor pin")));

        // The earlier VgPointRefPtr sees the move, so the same scene point is updated, not
        // replaced.
        assertTrue(map.setPlacePosition("pin", new VMEPosition(48.85858, 2.29500, 0, BUILDING, L2), true));
        assertEquals("paris-b1-l2", pin.getLayer().getName());
        assertEquals(2.29500, pin.getPosition().getMXOrLongitude(), 1e-9);
        // The size changes only the scale, here to 40.
        assertTrue(map.setPlaceSize("pin", new VMEPlaceInterface.VMEPlaceSize(40f), false));
        assertEquals(40f, pin.getScale(), 0);

        // the map's own places are not added places
        assertFalse(map.addPlace(DESK_1, icon, new JSONObject("{\"name\":\"x\"}"), new VMEPosition(48.8585, 2.2948, 0)));
        assertFalse(map.setPlacePosition(DESK_1, new VMEPosition(48.8585, 2.2948, 0), false));
        assertFalse(map.setPlaceSize(DESK_1, new VMEPlaceInterface.VMEPlaceSize(2f), false));
        assertFalse(map.removePlace(DESK_1));

        assertTrue(map.removePlace("pin"));
        // A second removal finds nothing and returns false.
        assertFalse(map.removePlace("pin"));
        assertFalse(map.queryAllPlaceIDs().contains("pin"));
        // The removed point has left its layer.
        assertFalse(pin.getLayer().isValid());
        assertTrue(map.queryAllPlaceIDs().contains(DESK_1));
        // Lets the list pick up the removal before the new query.
        idle();
        search("visitor");
        waitFor(() -> listed().isEmpty());
    }

    // ---------------------------------------------------------------------------------------------
    // Search view and the locate-place button

    @Test
    public void searchViewListsFiltersAndReportsThePick() throws Exception {
        load(PARIS);
        List<String> results = new ArrayList<>();
        VMESearchViewInterface.SearchViewCallback callback = new VMESearchViewInterface.SearchViewCallback() {
            public void searchView(VMEMapView mapView, String placeId) {
                // The prefix would show if a callback reported a different view.
                results.add((mapView == map ? "" : "other view ") + placeId);
            }

            public void searchViewDidCancel(VMEMapView mapView) {
                results.add((mapView == map ? "" : "other view ") + "cancel");
            }
        };

        map.showSearchViewWithTitle("Where to?", callback);
        // The panel appears before its rows, so both are waited for.
        waitFor(() -> map.findViewById(R.id.listView) != null && !listed().isEmpty());
        assertEquals("Where to?", text(R.id.searchTitle));
        // With no query only the categories are listed, each shown by listed() as "#name".
        assertEquals(Arrays.asList("#Desks", "#Meeting rooms"), listed());
        // The match ignores case: "ROOM" finds the category and its three rooms, 4 rows.
        search("ROOM");
        waitFor(() -> listed().size() == 4);
        assertTrue(listed().containsAll(Arrays.asList("#Meeting rooms", "Room Lotus", "Room Iris", "Room Rose")));
        search("rose");
        waitFor(() -> listed().equals(Arrays.asList("Room Rose")));
        // Picking a place closes the panel and reports its id through the callback.
        pick(0);
        waitFor(() -> map.findViewById(R.id.listView) == null);
        assertEquals(Arrays.asList(ROOM_ROSE), results);

        // a category narrows the list and shows a tag; closing reports a cancel
        map.showSearchViewWithTitle("Again", callback);
        waitFor(() -> map.findViewById(R.id.listView) != null && listed().equals(Arrays.asList("#Desks", "#Meeting rooms")));
        // Row 1 is the "Meeting rooms" category. Picking it lists that category's rooms and shows
        // its name as a tag.
        pick(1);
        waitFor(() -> listed().size() == 3);
        // Sorted because only the set of rows is checked.
        assertEquals(Arrays.asList("Room Iris", "Room Lotus", "Room Rose"), sorted(listed()));
        assertEquals("Meeting rooms", ((TextView) map.findViewById(R.id.tagText)).getText().toString());
        // Closing without a pick reports a cancel, appended after the earlier pick.
        map.findViewById(R.id.dismissButton).performClick();
        waitFor(() -> map.findViewById(R.id.listView) == null);
        assertEquals(Arrays.asList(ROOM_ROSE, "cancel"), results);
    }

    @Test
    public void locatePlaceButtonSelectsThePickedPlace() throws Exception {
        load(PARIS);
        // The search button is found by its icon. It opens the same panel with the library's own
        // title.
        button(R.drawable.icon_search).performClick();
        waitFor(() -> map.findViewById(R.id.listView) != null && !listed().isEmpty());
        assertEquals(activity.getString(R.string.LocatePlaceView_Title), text(R.id.searchTitle));
        // "desk 6" leaves a single row.
        search("desk 6");
        waitFor(() -> listed().equals(Arrays.asList("Desk 6")));
        pick(0);
        // Selecting the place shows its name and reports mapDidSelectPlace with its full id. The
        // floor switches to First, desk-6's floor.
        waitFor(() -> "Desk 6".equals(text(R.id.placeName)));
        assertTrue(events.contains("mapDidSelectPlace /acme/paris/b1/l1/z1/desk-6"));
        assertEquals("First floor", text(R.id.floorButton));
        // The panel is closed by then.
        assertNull(map.findViewById(R.id.listView));
    }

    // ---------------------------------------------------------------------------------------------
    // Location

    @Test
    public void locationsResolveAndShowTheMarker() throws Exception {
        load(PARIS);
        Location fix = new Location("gps");
        fix.setLatitude(48.85852);
        fix.setLongitude(2.29470);
        fix.setBearing(45);
        fix.setAccuracy(3);
        // without an altitude: the site, no building
        VMEPosition site = map.createPositionFromLocation(fix);
        assertEquals(48.85852, site.getLatitude(), 1e-9);
        assertNull(site.getBuildingID());
        // with one: inside the building
        fix.setAltitude(1);
        VMELocation located = map.createLocationFromLocation(fix);
        assertEquals(BUILDING, located.getPosition().getBuildingID());
        assertNotNull(located.getPosition().getFloorID());
        assertEquals(45, located.getBearing(), 0);
        assertEquals(3, located.getAccuracy(), 0);
        Location far = new Location("gps");
        far.setLatitude(45.0);
        far.setLongitude(4.0);
        // A fix outside the site gives null from both calls.
        assertNull(map.createPositionFromLocation(far));
        assertNull(map.createLocationFromLocation(far));

        // a location on a floor: the marker and the accuracy circle (twice the accuracy) on its layer
        map.updateLocation(new VMELocation(new VMEPosition(48.85852, 2.29470, 0, BUILDING, L1), -1, 5));
        waitFor(() -> markers().size() == 2);
        // Both markers share the location's floor layer and longitude.
        for (VgPointRefPtr marker : markers()) {
            assertEquals("paris-b1-l1", marker.getLayer().getName());
            assertEquals(2.29470, marker.getPosition().getMXOrLongitude(), 1e-9);
        }
        assertTrue(scales(markers()).contains(10f));

        // none (outside the map): the markers go
        map.updateLocation(map.createLocationFromLocation(far));
        waitFor(() -> markers().isEmpty());
    }

    @Test
    public void trackerButtonMakesTheCameraFollowTheLocation() throws Exception {
        // The tracker button exists only when locationParams.buttonAvailable is true.
        load(bundle(false, true));
        ImageButton tracker = button(R.drawable.icon_location);
        // The button stays disabled until a location is known.
        assertFalse(tracker.isEnabled());
        map.updateLocation(new VMELocation(new VMEPosition(48.85852, 2.29470, 0, BUILDING, L1), 30, 5));
        waitFor(tracker::isEnabled);
        // Before tracking, the location's bearing of 30 does not turn the camera.
        assertNotEquals(30, camera().getHeading(), 1e-6);

        tracker.performClick();
        waitFor(tracker::isSelected);
        // While tracking, a location on L2 with bearing 90 moves the camera there. It takes
        // heading 90, altitude 100, centres the location and shows Second floor.
        map.updateLocation(new VMELocation(new VMEPosition(48.85856, 2.29490, 0, BUILDING, L2), 90, 5));
        waitFor(() -> camera().getHeading() == 90);
        assertCentred(new VgPosition(2.29490, 48.85856, 0));
        assertEquals(100, camera().getPosition().getMZOrAltitude(), 1e-9);
        assertEquals("Second floor", text(R.id.floorButton));

        // a touch on the map stops following
        touch(10, 10, MotionEvent.ACTION_DOWN);
        waitFor(() -> !tracker.isSelected());
        VgPosition stopped = camera().getPosition();
        map.updateLocation(new VMELocation(new VMEPosition(48.85852, 2.29470, 0, BUILDING, L1), 0, 5));
        idle();
        assertEquals(stopped.getMXOrLongitude(), camera().getPosition().getMXOrLongitude(), 0);

        // no location: the button can't be used
        map.updateLocation((VMELocation) null);
        waitFor(() -> !tracker.isEnabled());
    }

    // ---------------------------------------------------------------------------------------------
    // Overlays

    @Test
    public void overlayViewsFollowTheirAnchorAndFloor() throws Exception {
        load(PARIS);
        TextView onDesk = new TextView(activity);
        onDesk.setText("desk");
        TextView onSite = new TextView(activity);
        onSite.setText("site");
        // The desk overlay sits on floor l0's layer and the site overlay on the site layer.
        assertTrue(map.addOverlayView("desk", onDesk, DESK_1));
        assertTrue(map.addOverlayView("site", onSite, new VMEPosition(48.85850, 2.29480, 0)));
        // An unknown place or a building without a floor cannot anchor an overlay.
        assertFalse(map.addOverlayView("x", new View(activity), "nowhere"));
        assertFalse(map.addOverlayView("y", new View(activity), new VMEPosition(48.8585, 2.2948, 0, BUILDING, null)));

        // the whole site shows: only the overlay on the site's layer
        waitFor(() -> overlays().equals(Arrays.asList("site")));
        assertAt(onSite, new VgPosition(2.29480, 48.85850, 0));

        // Showing L0 brings the desk overlay back, placed at desk-1's centre.
        map.updateCamera(CameraUpdate.newViewModeHeadingFloorID(VMEViewMode.FLOOR, CameraHeading.newCurrent(), L0));
        waitFor(() -> overlays().size() == 2);
        assertAt(onDesk, center(DESK_1));
        // On L1 the desk overlay, still anchored on l0, is removed again.
        map.updateCamera(CameraUpdate.newViewModeHeadingFloorID(VMEViewMode.FLOOR, CameraHeading.newCurrent(), L1));
        waitFor(() -> overlays().equals(Arrays.asList("site")));

        // moved to a place, then to a position, of the floor shown
        assertTrue(map.setOverlayAnchor("desk", ROOM_ROSE));
        waitFor(() -> overlays().size() == 2);
        assertAt(onDesk, center(ROOM_ROSE));
        assertTrue(map.setOverlayAnchor("desk", new VMEPosition(48.85855, 2.29490, 0, BUILDING, L1)));
        // A position anchor is checked by left margin only, within 1 px of the computed left.
        waitFor(() -> Math.abs(left(onDesk) - left(new VgPosition(2.29490, 48.85855, 0), onDesk)) <= 1);
        // Re-anchoring fails on an unknown place or an unknown overlay id.
        assertFalse(map.setOverlayAnchor("desk", "nowhere"));
        assertFalse(map.setOverlayAnchor("unknown", ROOM_ROSE));
        assertFalse(map.setOverlayAnchor("unknown", new VMEPosition(48.8585, 2.2948, 0)));

        assertTrue(map.removeOverlayView("desk"));
        // The overlay is gone after the first removal, so the second returns false.
        assertFalse(map.removeOverlayView("desk"));
        waitFor(() -> overlays().equals(Arrays.asList("site")));
    }

    // ---------------------------------------------------------------------------------------------
    // Selector, building markers, floor mode by zoom

    @Test
    public void selectorButtonsAndListsChooseTheFloor() throws Exception {
        load(PARIS);
        // list() returns each list's parent layout, which stays hidden until its button is
        // pressed.
        assertEquals(View.GONE, list(R.id.floorListView).getVisibility());
        assertEquals(View.GONE, list(R.id.buildingListView).getVisibility());

        // one building: its button opens it at once, on its default floor
        map.findViewById(R.id.buildingButton).performClick();
        waitFor(() -> "Ground floor".equals(text(R.id.floorButton)));
        assertEquals("MAINBUILDING", text(R.id.buildingButton));

        map.findViewById(R.id.floorButton).performClick();
        waitFor(() -> list(R.id.floorListView).getVisibility() == View.VISIBLE);
        // Four rows, one per floor.
        ListAdapter floors = ((ListView) list(R.id.floorListView).findViewById(R.id.floorListView)).getAdapter();
        assertEquals(4, floors.getCount());
        ListView floorList = map.findViewById(R.id.floorListView);
        // Rows run highest first, so row 1 is the second floor. That floor and those below it
        // show.
        floorList.performItemClick(null, 1, 1);  // highest first: Third, Second, ...
        waitFor(() -> "Second floor".equals(text(R.id.floorButton)));
        assertEquals(Arrays.asList("paris", "paris-b1-l0", "paris-b1-l1", "paris-b1-l2"), visibleLayers());
        // The list closes by itself after a choice.
        waitFor(() -> list(R.id.floorListView).getVisibility() == View.GONE);

        // a touch on the map closes an open list
        map.findViewById(R.id.floorButton).performClick();
        waitFor(() -> list(R.id.floorListView).getVisibility() == View.VISIBLE);
        // Any touch on the map closes an open list.
        touch(10, 10, MotionEvent.ACTION_DOWN);
        waitFor(() -> list(R.id.floorListView).getVisibility() == View.GONE);

        // Back on the site the building button reads "Main building".
        map.findViewById(R.id.globalButton).performClick();
        waitFor(() -> visibleLayers().equals(Arrays.asList("paris")));
        assertEquals("Main building", text(R.id.buildingButton));
    }

    @Test
    public void aSwipeOnTheBuildingButtonOpensTheSelectedBuilding() throws Exception {
        load(PARIS);
        // The site is turned to 90 so the building's own heading of 0 can be told apart.
        map.updateCamera(CameraUpdate.newViewModeHeading(VMEViewMode.GLOBAL, CameraHeading.newHeading(90)));
        waitFor(() -> Math.abs(camera().getHeading() - 90) < 1e-6);
        // a right swipe: the building opens, turned to its own heading (north)
        View building = map.findViewById(R.id.buildingButton);
        long now = SystemClock.uptimeMillis();
        // A 100 px drag to the right over 40 ms, sent straight to the button.
        building.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        building.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 60, 10, 0));
        building.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 110, 10, 0));
        // The building opens on its default floor and the camera turns to heading 0.
        waitFor(() -> "Ground floor".equals(text(R.id.floorButton)) && Math.abs(camera().getHeading()) < 1e-6);
        assertEquals("MAINBUILDING", text(R.id.buildingButton));
    }

    @Test
    public void theSearchBoxTakesTheFocusEachTimeThePanelOpens() throws Exception {
        load(PARIS);
        // Two rounds, so reopening the panel is covered as well as the first opening.
        for (int i = 0; i < 2; i++) {
            map.showSearchViewWithTitle("Find", null);
            waitFor(() -> map.findViewById(R.id.listView) != null);
            SearchView box = map.findViewById(R.id.searchText);
            // Focus is cleared first so requestFocus must take it again and return true.
            box.clearFocus();
            assertTrue(box.requestFocus());
            map.findViewById(R.id.dismissButton).performClick();
            waitFor(() -> map.findViewById(R.id.listView) == null);
        }
    }

    @Test
    public void theCompassAndTheSearchButtonStayWhileTheMapIsHidden() throws Exception {
        // A hidden map must keep its compass and search buttons.
        load(bundle(true, false));
        map.setVisibility(View.INVISIBLE);
        // With a route shown, clearing it must not remove the compass button.
        showRoute(DESK_1, ROOM_ROSE);
        waitFor(() -> map.findViewById(R.id.routeView) != null);
        // the route cleared, the compass shown with it stays; a place tapped, the search button stays
        map.findViewById(R.id.clearRouteButton).performClick();
        waitFor(() -> map.findViewById(R.id.routeView) == null);
        // Used as an assertion: button() fails if no image button shows this icon.
        button(R.drawable.icon_compass_disabled);
        map.updateCamera(CameraUpdate.newPlaceIDHeadingPadding(ROOM_ROSE, CameraHeading.newHeading(0), 0, 0, 0, 0));
        waitFor(() -> "First floor".equals(text(R.id.floorButton)));
        View surface = map.findViewById(R.id.surface_view);
        // A tap at the middle of the surface hits room-rose, which the camera update centred, and
        // shows its name.
        touch(surface.getWidth() / 2f, surface.getHeight() / 2f, MotionEvent.ACTION_DOWN);
        touch(surface.getWidth() / 2f, surface.getHeight() / 2f, MotionEvent.ACTION_UP);
        waitFor(() -> "Room Rose".equals(text(R.id.placeName)));
        // The search button must still be there after the tap.
        button(R.drawable.icon_search);
    }

    @Test
    public void aListWithAStickyFooterKeepsItsRowsAndFooterInsideItself() throws Exception {
        // Uses no map: the list is laid out in a frame on its own.
        FrameLayout frame = new FrameLayout(activity);
        VMEListViewWithStickyFooter list = new VMEListViewWithStickyFooter(activity);
        View footer = new View(activity);
        // The footer is added as a child view, next to the rows the adapter provides.
        list.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 300);
        // A 50 px left margin in the frame, so frame and list coordinates differ.
        params.leftMargin = 50;
        frame.addView(list, params);
        activity.setContentView(frame);
        idle();
        assertEquals(50, list.getLeft());
        View rows = list.getChildAt(0);
        // Rows and footer span 0 to 200 in the list's own coordinates. Placed in frame coordinates
        // they would read 50 to 250.
        assertEquals(Arrays.asList(0, 200, 0, 200), Arrays.asList(rows.getLeft(), rows.getRight(), footer.getLeft(), footer.getRight()));
    }

    @Test
    public void buildingMarkerShowsOnTheSiteAndOpensTheBuilding() throws Exception {
        load(PARIS);
        // The building's marker is a scene point with the building id on the site layer.
        VgPointRefPtr marker = point(BUILDING);
        assertEquals("paris", marker.getLayer().getName());
        // high enough that a touch alone keeps the site view
        map.updateCamera(CameraUpdate.newPositionsHeadingAltitude(new VMEPosition(48.85853, 2.29486, 0), CameraHeading.newCurrent(), 300, -55));
        idle();
        touch(10, 10, MotionEvent.ACTION_DOWN);
        idle();
        assertEquals(Arrays.asList("paris"), visibleLayers());
        double[] x = new double[1], y = new double[1], z = new double[1];
        // projectOnScreen gives x and y as fractions of the view, with y measured from the bottom.
        assertTrue(camera().projectOnScreen(marker.getPosition(), x, y, z));
        View surface = map.findViewById(R.id.surface_view);
        // Turned into pixels with y flipped. For example y = 0.25 on a 400 px-high surface is 300
        // px from the top.
        float px = (float) (x[0] * surface.getWidth()), py = (float) ((1 - y[0]) * surface.getHeight());

        touch(px, py, MotionEvent.ACTION_DOWN);
        touch(px, py, MotionEvent.ACTION_UP);
        waitFor(() -> "Ground floor".equals(text(R.id.floorButton)));
        // Opening the building takes the marker off its layer, and it comes back once the global
        // view returns.
        assertFalse(marker.getLayer().isValid());

        map.updateCamera(CameraUpdate.newViewModeHeading(VMEViewMode.GLOBAL, CameraHeading.newCurrent()));
        waitFor(() -> marker.getLayer().isValid());
    }

    @Test
    public void zoomingInShowsTheFloorAndOutTheSite() throws Exception {
        load(PARIS);
        // close above the building (a global camera: a position without building), then a touch
        map.updateCamera(CameraUpdate.newPositionsHeadingAltitude(new VMEPosition(48.85852, 2.29480, 0), CameraHeading.newCurrent(), 30, -55));
        idle();
        assertEquals(Arrays.asList("paris"), visibleLayers());
        touch(10, 10, MotionEvent.ACTION_DOWN);
        waitFor(() -> "Ground floor".equals(text(R.id.floorButton)));

        // far above: back to the site
        map.updateCamera(CameraUpdate.newPositionsHeadingAltitude(new VMEPosition(48.85852, 2.29480, 0, BUILDING, L0), CameraHeading.newCurrent(), 500, -55));
        idle();
        touch(10, 10, MotionEvent.ACTION_DOWN);
        waitFor(() -> visibleLayers().equals(Arrays.asList("paris")));
    }

    // ---------------------------------------------------------------------------------------------
    // Compass

    @Test
    public void compassTurnsTheMapWithTheDevice() throws Exception {
        load(bundle(true, false));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ImageButton compass = button(R.drawable.icon_compass_disabled);

        // no sensor: the compass stays off
        compass.performClick();
        idle();
        assertEquals(R.drawable.icon_compass_disabled, shadowOf(compass.getDrawable()).getCreatedFromResId());

        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        compass.performClick();
        waitFor(() -> shadowOf(compass.getDrawable()).getCreatedFromResId() == R.drawable.icon_compass_enabled);
        // Centred on room-rose at heading 0, so a turn that keeps room-rose in the middle shows
        // the map turning about its middle.
        map.updateCamera(CameraUpdate.newPlaceIDHeadingPadding(ROOM_ROSE, CameraHeading.newHeading(0), 0, 0, 0, 0));
        waitFor(() -> "First floor".equals(text(R.id.floorButton)));
        VgPosition middle = center(ROOM_ROSE);

        // the device held up, facing east (a quarter turn right of north): the map turns about its middle
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {0.5f, -0.5f, -0.5f}).setTimestamp(1).build());
        waitFor(() -> Math.abs(camera().getHeading() - 90) < 1e-6);
        assertCentred(middle);
        // facing north
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {(float) Math.sqrt(0.5), 0f, 0f}).setTimestamp(2).build());
        waitFor(() -> Math.abs(camera().getHeading()) < 1e-6);
        assertCentred(middle);

        // a touch on the map turns it off
        touch(10, 10, MotionEvent.ACTION_DOWN);
        waitFor(() -> shadowOf(compass.getDrawable()).getCreatedFromResId() == R.drawable.icon_compass_disabled);
    }

    @Test
    public void compassReadsAccelerometerAndMagnetometerWithoutRotationSensor() throws Exception {
        load(bundle(true, false));
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // With no rotation-vector sensor the compass reads these two sensors.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(gravity);
        shadowOf(sensors).addSensor(magnetic);
        button(R.drawable.icon_compass_disabled).performClick();
        idle();

        // the device held up; the field points north and down: facing east, north is on its left
        for (int i = 0; i < 20; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetic)
                    .setValues(new float[] {-20f, -40f, 0f}).setTimestamp(i).build());
            // Gravity along +y: the device is upright.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                    .setValues(new float[] {0f, 9.81f, 0f}).setTimestamp(i).build());
        }
        waitFor(() -> Math.abs(camera().getHeading() - 90) < 1);
    }

    // ---------------------------------------------------------------------------------------------
    // Error view, calls before a map

    @Test
    public void mapTheEngineCannotReadShowsTheErrorView() throws Exception {
        // A copy with no option changes, so only the broken config differs.
        File broken = bundle(false, false);
        // A truncated XML config the engine cannot parse.
        Files.write(new File(broken, "vg_config.xml").toPath(), "<vg_config><layer".getBytes());
        loadFolder(broken, listener);
        waitFor(() -> map.findViewById(R.id.errorText) != null);
        assertTrue(text(R.id.errorText).startsWith("Could not load map: "));
        // The error view is the map's only child.
        assertEquals(1, map.getChildCount());
        // A failed load sends no listener callbacks.
        assertEquals(Arrays.asList(), events);
    }

    @Test
    public void callsBeforeAMapDoNothingAndACameraUpdateWaitsForTheMap() throws Exception {
        View view = new View(activity);
        VMEPosition position = new VMEPosition(48.8585, 2.2948, 0);
        Location location = new Location("gps");
        // With no map loaded, every call below returns false, empty or null, or does nothing.
        assertFalse(map.addOverlayView("v", view, position));
        assertFalse(map.addOverlayView("v", view, DESK_1));
        assertFalse(map.setOverlayAnchor("v", position));
        assertFalse(map.setOverlayAnchor("v", DESK_1));
        assertFalse(map.removeOverlayView("v"));
        assertFalse(map.addPlace("p", Uri.EMPTY, new JSONObject(), position));
        assertFalse(map.setPlaceColor(DESK_1, 0));
        assertFalse(map.resetPlaceColor(DESK_1));
        assertFalse(map.setPlaceData(DESK_1, new JSONObject()));
        assertFalse(map.setPlacePosition(DESK_1, position, false));
        assertFalse(map.setPlaceSize(DESK_1, new VMEPlaceInterface.VMEPlaceSize(1f), false));
        assertFalse(map.removePlace(DESK_1));
        assertTrue(map.queryAllPlaceIDs().isEmpty());
        assertNull(map.createPositionFromLocation(location));
        assertNull(map.createLocationFromLocation(location));
        map.updateLocation(location);
        map.updateLocation(new VMELocation(new VMEPosition(position), 0, 0));
        map.updatePlaceData(new JSONObject());
        map.showSearchViewWithTitle("Find", null);
        map.updateCamera(CameraUpdate.newPlaceID(DESK_1));
        map.updateScene(SceneUpdate.newViewMode(VMEViewMode.FLOOR));
        idle();
        // No views were added, so the search panel did not open either.
        assertEquals(0, map.getChildCount());

        // loading: a camera update made now is applied once the map shows
        loadFolder(PARIS, listener);
        // Called while loading: the update waits and is applied when the map first shows, with
        // heading 180 and room-rose centred.
        map.animateCamera(CameraUpdate.newPlaceIDHeadingPadding(ROOM_ROSE, CameraHeading.newHeading(180), 0, 0, 0, 0));
        waitFor(() -> "First floor".equals(text(R.id.floorButton)));
        assertEquals(180, camera().getHeading(), 1e-9);
        assertCentred(center(ROOM_ROSE));
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /** Loads a bundle folder and waits until the map shows its first view of the site. */
    private void load(File folder) throws Exception {
        // Uses the shared listener, so events receives the load callbacks.
        loadFolder(folder, listener);
        // The callbacks, the splash gone, the surface present and a labelled global button
        // together mean the first site view is up.
        waitFor(() -> events.size() == 2 && map.findViewById(R.id.statusText) == null
                && map.findViewById(R.id.surface_view) != null && !text(R.id.globalButton).isEmpty());
        // Exactly these two, in this order. Any other callback during loading fails the test.
        assertEquals(Arrays.asList("mapDidLoad", "mapReadyForPlaceUpdate"), events);
    }

    /** A copy of the Paris bundle with the compass and the tracker button turned on or off. */
    private File bundle(boolean compass, boolean tracker) throws Exception {
        // A fresh temporary folder under the activity's cache, so each call gets its own copy.
        Path copy = Files.createTempDirectory(activity.getCacheDir().toPath(), "bundle");
        try (Stream<Path> files = Files.walk(PARIS.toPath())) {
            // Files.walk visits a folder before its contents, so target directories exist before
            // files are copied into them.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = copy.resolve(PARIS.toPath().relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target);
            }
        }
        // The copied params file must already contain compassParams and locationParams objects, or
        // getJSONObject throws.
        Path params = copy.resolve("vg_app_params.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(params), "UTF-8"));
        json.getJSONObject("compassParams").put("enabled", compass);
        json.getJSONObject("locationParams").put("buttonAvailable", tracker);
        Files.write(params, json.toString().getBytes("UTF-8"));
        return copy.toFile();
    }

    /** Lets queued signals, frames and animations run. */
    private static void idle() throws InterruptedException {
        // About 100 ms of idling with no stop condition.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * "" for a view that is not shown, so conditions can compare without null checks.
     */
    private String text(int id) {
        TextView view = map.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private VgIApplication engine() {
        // The surface view only exists once the map shows. Engine helpers are used only after
        // load.
        return ((VgSurfaceView) map.findViewById(R.id.surface_view)).getApplication();
    }

    private VgICamera camera() {
        // The live camera, so values read from it change as the map moves.
        return engine().editEngine().editCamera();
    }

    /** The layers shown, in the map's order. */
    private List<String> visibleLayers() {
        List<String> names = new ArrayList<>();
        for (VgLayerRefPtr layer : layers()) {
            if (layer.isVisible()) names.add(layer.getName());
        }
        return names;
    }

    /**
     * Layers in the layer manager's order, which visibleLayers keeps.
     */
    private List<VgLayerRefPtr> layers() {
        List<VgLayerRefPtr> all = new ArrayList<>();
        for (int i = 0; i < engine().editEngine().editLayerManager().getLayers().size(); i++) {
            all.add(engine().editEngine().editLayerManager().getLayers().get(i));
        }
        return all;
    }

    /**
     * Fails the test if the engine does not know the place.
     */
    private VgPosition center(String placeId) {
        VgPOIDescriptor place = new VgPOIDescriptor();
        assertTrue(engine().editMapModule().queryPOIDescriptor(placeId, place));
        return place.getMCenter();
    }

    /**
     * x and y are fractions of the view; z is dropped.
     */
    private double[] onScreen(VgPosition position) {
        double[] x = new double[1], y = new double[1], z = new double[1];
        camera().projectOnScreen(position, x, y, z);
        return new double[] {x[0], y[0]};
    }

    /** The position shows in the middle of the map. */
    private void assertCentred(VgPosition position) {
        double[] xy = onScreen(position);
        // A tolerance of 0.01 allows 1 % of the view's width or height.
        assertEquals(0.5, xy[0], 0.01);
        assertEquals(0.5, xy[1], 0.01);
    }

    /** Where the overlay's bottom centre should be for its anchor, as OverlayManager places it. */
    private int left(VgPosition anchor, View overlay) {
        View surface = map.findViewById(R.id.surface_view);
        return (int) (onScreen(anchor)[0] * surface.getWidth() - overlay.getMeasuredWidth() * 0.5);
    }

    private static int left(View overlay) {
        return ((ViewGroup.MarginLayoutParams) overlay.getLayoutParams()).leftMargin;
    }

    private void assertAt(View overlay, VgPosition anchor) {
        View surface = map.findViewById(R.id.surface_view);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) overlay.getLayoutParams();
        assertEquals(left(anchor, overlay), params.leftMargin, 1);
        // The top margin puts the overlay's bottom edge at the anchor: flipped y times height,
        // minus the measured height.
        assertEquals((1 - onScreen(anchor)[1]) * surface.getHeight() - overlay.getMeasuredHeight(), params.topMargin, 1);
    }

    /** The texts of the overlays shown. */
    private List<String> overlays() {
        // Every child of the overlay container is assumed to be a TextView.
        ViewGroup container = map.findViewById(R.id.overlay_container);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            shown.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        return sorted(shown);
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        // A null comparator sorts by natural order. The caller's list is left as it was.
        copy.sort(null);
        return copy;
    }

    /** The point of the scene with this id (not the map object of the same id). */
    private VgPointRefPtr point(String id) {
        // Matches on the scene object's ID attribute, then keeps the first result that is a point.
        VgQuery query = new VgQuery();
        query.where("ID", VgQuery.Operator.eEquals, id);
        VgSpatialList found = engine().editEngine().execute(query);
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).asPoint() != null) return new VgPointRefPtr(found.get(i).asPoint());
        }
        fail("no point " + id);
        return null;
    }

    /** The location markers: points without an id. */
    private List<VgPointRefPtr> markers() {
        VgQuery query = new VgQuery();
        // All points of the point class. Only those with an empty id are kept, which excludes
        // added places and building markers.
        query.where("class", VgQuery.Operator.eEquals, "Vg3DModule::VgPoint");
        VgSpatialList found = engine().editEngine().execute(query);
        List<VgPointRefPtr> markers = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).asPoint().getID().isEmpty()) markers.add(new VgPointRefPtr(found.get(i).asPoint()));
        }
        return markers;
    }

    private static List<Float> scales(List<VgPointRefPtr> points) {
        List<Float> scales = new ArrayList<>();
        for (VgPointRefPtr point : points) scales.add(point.getScale());
        return scales;
    }

    private void touch(float x, float y, int action) {
        // Down and time 0 for both times; the map reacts to the action and position only.
        map.findViewById(R.id.surface_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The map's image button showing this drawable. */
    private ImageButton button(int drawable) {
        // Only the map's direct children are searched, by the resource the drawable was created
        // from.
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            if (child instanceof ImageButton && shadowOf(((ImageButton) child).getDrawable()).getCreatedFromResId() == drawable) {
                return (ImageButton) child;
            }
        }
        fail("no button");
        return null;
    }

    /** The layout holding the list with this id. */
    private View list(int id) {
        // The parent is what the selector shows and hides, not the list itself.
        return (View) map.findViewById(id).getParent();
    }

    private void search(String query) {
        ((SearchView) map.findViewById(R.id.searchText)).setQuery(query, false);
    }

    /** The search panel's rows: places by name, categories as #name. */
    private List<String> listed() {
        ListView list = map.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // An empty list while the panel or its adapter is not there yet, so waits can poll safely.
        if (list == null || list.getAdapter() == null) return rows;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Category rows (PlaceSummary) get a "#" so tests can tell them from places.
            rows.add(item instanceof PlaceSummary ? "#" + ((PlaceSummary) item).getName() : ((Place) item).getName());
        }
        return rows;
    }

    private void pick(int row) {
        ListView list = map.findViewById(R.id.listView);
        // A row view is built from the adapter because performItemClick needs one to pass to the
        // click listener.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private String placeName(String id) {
        // Reads the map module's private placeNames map, id to label, by reflection.
        return (String) ((Map<?, ?>) field(engine().editMapModule(), "placeNames")).get(id);
    }

    private Map<?, ?> placeColors() {
        return (Map<?, ?>) field(engine().editMapModule(), "placeColors");
    }

    private float red(String id) {
        // The colour stored for an id, its topColor, then that colour's red field.
        return (Float) field(field(placeColors().get(id), "topColor"), "red");
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the object's own class, not inherited
            // ones.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field or blocked access fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }
}
