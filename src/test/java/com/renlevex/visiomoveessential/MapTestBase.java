/*
 * Shared set-up for the map tests: a fresh activity before each test, a VMEMapView placed on it,
 * loading from a local bundle folder, and disposal after each test. Subclasses call newMapView, or
 * loadParis, which creates the view itself. The only shared state is the two fields. Because
 * newMapView assigns map, disposeMap can release whatever view the test created. waitFor and
 * settle drive the main looper by hand, since signals, frames and animations run only when the
 * looper is idled.
 */
package com.renlevex.visiomoveessential;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.ComputeRouteCallback;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteDestinationsOrder;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteRequest;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteRequestType;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteResult;
import com.renlevex.visiomoveessential.interfaces.VMEMapListener;
import com.renlevex.visiomoveessential.model.VMEPosition;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Shared by the map library's tests: a plain activity, a VMEMapView on its screen loaded from a local folder
 * bundle, disposed after each test, and waits that run the main looper.
 */
public abstract class MapTestBase {
    /** The Paris folder bundle: one building, four floors, desks and rooms. */
    protected static final File PARIS = new File("stubs/localserver/maps/paris");

    protected Activity activity;
    /**
     * Stays null until newMapView runs, so tests that never build a map skip disposal.
     */
    protected VMEMapView map;

    @Before
    public void newActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void disposeMap() {
        // Only one view is disposed: the last one assigned by newMapView.
        if (map != null) map.dispose();
    }

    /** A new map view on the activity's screen. */
    protected VMEMapView newMapView(Context context) {
        // The view is created with the given context but always shown on the activity, replacing
        // any earlier content view.
        map = new VMEMapView(context, null);
        activity.setContentView(map);
        return map;
    }

    /** Starts loading a bundle folder into the map, the listener set first. */
    protected void loadFolder(File folder, VMEMapListener listener) {
        // The listener goes in before loadMap so the load callbacks cannot fire unobserved.
        map.setMapListener(listener);
        // The folder becomes a file URL ending in "/".
        map.setMapPath("file://" + folder.getAbsolutePath() + "/");
        map.loadMap();
    }

    /** Loads the Paris bundle into a new map view; waits until places can be updated and the splash view is gone. */
    protected void loadParis() throws InterruptedException {
        newMapView(activity);
        // A one-element array so the anonymous listener can set the flag that the lambda below
        // reads.
        boolean[] loaded = new boolean[1];
        loadFolder(PARIS, new VMEMapListener() {
            public void mapDidLoad(VMEMapView mapView) { }
            public void mapReadyForPlaceUpdate(VMEMapView mapView) { loaded[0] = true; }
            public boolean mapDidSelectPlace(VMEMapView mapView, String placeId, VMEPosition position) { return false; }
        });
        // Two conditions are needed. mapReadyForPlaceUpdate can come while the splash's status
        // text is still on screen.
        waitFor(() -> loaded[0] && map.findViewById(R.id.statusText) == null);
    }

    /** Asks for the fastest route from origin to destination, and for the map to show it. */
    protected void showRoute(String origin, String destination) {
        // Only the first destination of this request is used, so the order setting has nothing to
        // reorder.
        RouteRequest request = new RouteRequest(RouteRequestType.FASTEST, RouteDestinationsOrder.IN_ORDER);
        request.setOrigin(origin);
        request.addDestination(destination);
        // The call returns at once. Callers wait for the route's views themselves.
        map.computeRoute(request, new ComputeRouteCallback() {
            public boolean computeRouteDidFinish(VMEMapView mapView, RouteRequest request, RouteResult result) {
                // Returning true is what, per this method's contract, has the map show the result.
                return true;
            }

            // A failure is ignored. A test that needs the route fails on its own wait instead.
            public void computeRouteDidFail(VMEMapView mapView, RouteRequest request, String error) {
            }
        });
    }

    /**
     * The looper is idled before each check, so a condition already true after one pass returns
     * without sleeping.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // 500 rounds of 20 ms give the 10 s in the message. Time spent idling comes on top.
        fail("condition not met in 10 s");
    }

    /** Runs the main looper for a while (queued signals, frames) without waiting for anything. */
    protected static void settle() throws InterruptedException {
        // About 200 ms of idling with no stop condition, for effects that have nothing to wait on.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
