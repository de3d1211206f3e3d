/*
 * Runs the map library end to end on a plain Robolectric activity and prints one "[map]"-prefixed
 * line per call so the output can be filtered. A single run() builds the view, installs a listener
 * that raises a flag once places can be updated, and points the view at the local folder bundle.
 * It then polls the main looper through runUntil until that flag is up and the selector has text.
 * The place, camera, scene, added-place, overlay, location and search calls follow in sequence,
 * each printing its return value or the selector text it leads to. The view is disposed at the
 * end.
 */
package com.renlevex.visiomoveessential;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.CameraHeading;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.CameraUpdate;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.SceneUpdate;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.interfaces.VMESearchViewInterface;
import com.renlevex.visiomoveessential.model.VMEPosition;
import com.renlevex.visiomoveessential.model.VMEViewMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's example of the map library on its own (Surefire's default includes do not
 * match its name). A VMEMapView loads a local folder bundle, then each call prints what it returns:
 *   mvn -B -q test -Dtest=MapExample -Dsurefire.failIfNoSpecifiedTests=false | grep '^\[map\]'
 */
@RunWith(RobolectricTestRunner.class)
public class MapExample {
    /**
     * Place ids are path-like: site, building, floor (l0), zone, then the place. A desk on the
     * ground floor.
     */
    private static final String DESK = "/acme/paris/b1/l0/z1/desk-1";
    /**
     * A room on floor l1, which the selector names "First floor". The camera step below relies on
     * that label.
     */
    private static final String ROSE = "/acme/paris/b1/l1/z1/room-rose";

    /**
     * Set once in run() and read by shown(), which looks views up inside the map.
     */
    private VMEMapView map;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through its start-up lifecycle so it can take a content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is loaded yet. The view is placed on screen first so that later layout, frames
        // and findViewById work.
        map = new VMEMapView(activity, null);
        activity.setContentView(map);
        // A one-element array because the anonymous listener can only capture effectively final
        // locals. It is read back by the runUntil condition.
        boolean[] loaded = new boolean[1];
        // The listener must be set before loadMap so no callback is missed. Only
        // mapReadyForPlaceUpdate matters for the wait.
        map.setMapListener(new VMEMapListener() {
            public void mapDidLoad(VMEMapView mapView) { print("mapDidLoad"); }
            public void mapReadyForPlaceUpdate(VMEMapView mapView) { print("mapReadyForPlaceUpdate"); loaded[0] = true; }
            // Returning false leaves a selected place to the map's own handling.
            public boolean mapDidSelectPlace(VMEMapView mapView, String placeId, VMEPosition position) { return false; }
        });
        // A file URL to the bundle folder. The trailing slash marks it as a directory so the
        // bundle's files resolve inside it.
        map.setMapPath("file://" + new File("stubs/localserver/maps/paris").getAbsolutePath() + "/");
        map.loadMap();
        // Both halves are needed: the flag alone can come before the selector's global button has
        // its label.
        runUntil(() -> loaded[0] && shown(R.id.globalButton).length() > 0);

        // queryAllPlaceIDs is called twice. get(3) needs at least four ids, or it throws.
        print("queryAllPlaceIDs() -> " + map.queryAllPlaceIDs().size() + " ids, e.g. " + map.queryAllPlaceIDs().get(3));
        print("setPlaceColor(desk-1, red) -> " + map.setPlaceColor(DESK, Color.RED));
        // An id the map does not know; the test class asserts this returns false.
        print("setPlaceColor(unknown, red) -> " + map.setPlaceColor("nowhere", Color.RED));
        print("setPlaceData(desk-1, Hot desk) -> " + map.setPlaceData(DESK, new JSONObject("{\"name\":\"Hot desk\"}")));

        // The heading argument is 90 degrees and the four paddings are zero. The camera moves to
        // ROSE's floor.
        map.animateCamera(CameraUpdate.newPlaceIDHeadingPadding(ROSE, CameraHeading.newHeading(90), 0, 0, 0, 0));
        // The floor button reads "First floor" only once the camera has reached room-rose's floor
        // l1.
        runUntil(() -> shown(R.id.floorButton).equals("First floor"));
        print("animateCamera(room-rose) -> the selector shows " + shown(R.id.floorButton));
        map.updateScene(SceneUpdate.newViewMode(VMEViewMode.GLOBAL));
        // An empty floor button means the global view has replaced the floor view.
        runUntil(() -> shown(R.id.floorButton).isEmpty());
        print("updateScene(GLOBAL) -> the selector shows " + shown(R.id.globalButton));

        // Latitude, longitude, altitude, then building and floor ids, so the pin goes on floor
        // l1's layer.
        VMEPosition onFloor = new VMEPosition(48.85855, 2.29480, 0, "/acme/paris/b1", "/acme/paris/b1/l1");
        // An android.resource URI built from the package name and the drawable's id.
        Uri icon = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.drawable.marker_position);
        print("addPlace(pin) -> " + map.addPlace("pin", icon, new JSONObject("{\"name\":\"Visitor\"}"), onFloor));
        // The new position has no building or floor, so the pin moves to the site.
        print("setPlacePosition(pin) -> " + map.setPlacePosition("pin", new VMEPosition(48.85858, 2.29500, 0), true));
        print("removePlace(pin) -> " + map.removePlace("pin"));

        TextView label = new TextView(activity);
        label.setText("Meeting at 10");
        print("addOverlayView(note, room-rose) -> " + map.addOverlayView("note", label, ROSE));
        print("removeOverlayView(note) -> " + map.removeOverlayView("note"));

        // A bare Location carries only what is set on it below.
        Location fix = new Location("gps");
        fix.setLatitude(48.85852);
        fix.setLongitude(2.29470);
        // Without an altitude the fix resolves to the site with no building. The test class shows
        // that altitude 1 places it inside the building.
        fix.setAltitude(1);
        VMEPosition position = map.createPositionFromLocation(fix);
        print("createPositionFromLocation(fix) -> " + position.getBuildingID() + " " + position.getFloorID());
        // createLocationFromLocation returns null for a fix outside the map. Here the fix is
        // inside the building.
        map.updateLocation(map.createLocationFromLocation(fix));

        map.showSearchViewWithTitle("Find a room", new VMESearchViewInterface.SearchViewCallback() {
            public void searchView(VMEMapView mapView, String placeId) { print("searchView -> " + placeId); }
            public void searchViewDidCancel(VMEMapView mapView) { print("searchViewDidCancel"); }
        });
        // The search panel is built on the main looper, so its dismiss button appears only after
        // some idling.
        runUntil(() -> map.findViewById(R.id.dismissButton) != null);
        print("showSearchViewWithTitle -> a panel titled " + shown(R.id.searchTitle));
        // Dismissing reports searchViewDidCancel. The next wait lets the panel be removed.
        map.findViewById(R.id.dismissButton).performClick();
        runUntil(() -> map.findViewById(R.id.dismissButton) == null);
        map.dispose();
    }

    /**
     * Returns "" for a view that is not shown, so conditions can compare text without null checks.
     */
    private String shown(int id) {
        TextView view = map.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static void print(String line) {
        System.out.println("[map] " + line);
    }

    /** Runs the main thread (signals, frames) until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of about 20 ms each, so roughly 10 s. It returns either way, and the
        // prints that follow show whatever state was reached.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // idle() runs every task already queued on the main looper. The sleep gives time-based
            // work a chance to come due.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
