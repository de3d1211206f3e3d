/*
 * Covers the localization screen's map: the occupancy colours of places, the bubble a tap opens,
 * and route display. Setup opens the desks section, accepts the map's download question, then
 * waits until the status text is gone and the rendering surface exists; every test depends on that
 * order. Taps are built as touch events at the point where the map engine's camera projects a
 * place. The main looper is run in short bursts so the map and the screen can react between steps.
 */
package csm.cardiweb.com.csm.screens.localization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.csm.realtime.R;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgPOIDescriptor;
import com.renlevex.libVisioMove.VgSurfaceView;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.CameraHeading;
import com.renlevex.visiomoveessential.interfaces.VMEMapInterface.CameraUpdate;
import com.renlevex.visiomoveessential.model.VMEViewMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import csm.cardiweb.com.csm.AppTestBase;

/** The localization screen's map, against the local server: Acme's Paris site (itineraries on), as ann. */
public class LocalizationMapPlacesTest extends AppTestBase {
    /**
     * Place paths, in the form in which the colour map and the map's place ids key them; l0 is the
     * ground floor and l1 the first floor.
     */
    private static final String DESK_1 = "/acme/paris/b1/l0/z1/desk-1";
    private static final String DESK_2 = "/acme/paris/b1/l0/z1/desk-2";
    private static final String DESK_5 = "/acme/paris/b1/l0/z2/desk-5";
    private static final String DESK_7 = "/acme/paris/b1/l1/z1/desk-7";

    /**
     * Both fields are set again by the setup for each test.
     */
    private LocalizationDisplayActivity activity;
    private VMEMapView map;

    /** What login, home and the parameters screen leave; then the screen for desks, its map's download accepted. */
    @Before
    public void openMap() throws Exception {
        signInToSite("ann@example.com", "secret1", "acme", "/acme/paris", "$acme$paris");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalizationDisplayActivity.class)
                .putExtra("site_path", "/acme/paris").putExtra("site_name", "Paris HQ").putExtra("action", 0);
        activity = start(LocalizationDisplayActivity.class, intent);
        map = activity.findViewById(R.id.map);
        // The map asks before downloading its bundle; nothing renders until the positive button is
        // pressed.
        waitFor(() -> downloadDialog() != null);
        downloadDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The map is ready once its status text has gone and the surface view is in the tree.
        waitFor(() -> map.findViewById(com.renlevex.visiomoveessential.R.id.statusText) == null
                && map.findViewById(com.renlevex.visiomoveessential.R.id.surface_view) != null);
    }

    private static android.app.AlertDialog downloadDialog() {
        // Only the latest alert dialog is checked, and null is returned while it is closed, so
        // polling waits until the question is actually showing.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Lets the screen and the map run a while (taps, camera moves). */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper with 10 ms sleeps, about 200 ms of wall time,
        // let work from other threads post back and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private VgSurfaceView surface() {
        return map.findViewById(com.renlevex.visiomoveessential.R.id.surface_view);
    }

    /** Where the place's centre shows on the map, in the surface's pixels. */
    private float[] onScreen(String placeId) {
        VgIApplication application = surface().getApplication();
        VgPOIDescriptor place = new VgPOIDescriptor();
        assertTrue(application.editMapModule().queryPOIDescriptor(placeId, place));
        double[] x = new double[1], y = new double[1], z = new double[1];
        assertTrue(application.editEngine().editCamera().projectOnScreen(place.getMCenter(), x, y, z));
        // The projection returns coordinates normalised to the view with y pointing up. They are
        // scaled to pixels and y is flipped for Android's downward axis; for example, (0.5, 0.5)
        // on a 1080x1920 surface gives (540, 960).
        return new float[]{(float) (x[0] * surface().getWidth()), (float) ((1 - y[0]) * surface().getHeight())};
    }

    /** A finger's tap where the place shows; from the whole site's view, the first tap opens the building. */
    private BubbleView tapPlace(String placeId) throws InterruptedException {
        // At most two taps, stopping as soon as a bubble shows. The position is projected again on
        // each attempt because the first tap can move the camera.
        for (int attempt = 0; attempt < 2 && bubble() == null; attempt++) {
            float[] p = onScreen(placeId);
            // A point outside the surface would miss the place, so the test fails early instead.
            assertTrue(p[0] >= 0 && p[0] < surface().getWidth() && p[1] >= 0 && p[1] < surface().getHeight());
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, make a single tap.
            surface().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            surface().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
            settle();
        }
        return bubble();
    }

    /** The one bubble on the map, or null. */
    private BubbleView bubble() {
        List<BubbleView> found = new ArrayList<>();
        collect(map, found);
        // More than one shown bubble fails the test.
        assertTrue(found.size() <= 1);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View v, List<BubbleView> found) {
        // Only bubbles that are shown are collected, so a closed bubble left in the tree counts as
        // none.
        if (v instanceof BubbleView && v.isShown()) found.add((BubbleView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /**
     * The visibilities of the top filter bar, the filter bar and the refresh button, in that
     * order, so they can be compared as a list.
     */
    private List<Integer> filterBars() {
        return Arrays.asList(activity.findViewById(R.id.top_filter_layout).getVisibility(),
                activity.findViewById(R.id.filter_layout).getVisibility(), activity.findViewById(R.id.refresh_button).getVisibility());
    }

    private boolean routeShown() {
        View route = map.findViewById(com.renlevex.visiomoveessential.R.id.routeView);
        return route != null && route.isShown();
    }

    @Test
    public void placesAreColouredByOccupancy() throws Exception {
        // The colours are a static field that the screen fills after loading, so the test polls
        // for it and then copies it, which keeps later updates from changing the values under the
        // assertions.
        waitFor(() -> LocalizationDisplayActivity.placeColors != null);
        Map<String, Integer> colours = new HashMap<>(LocalizationDisplayActivity.placeColors);
        // The section's desks, each on the map under its path: busy red, free green, blocked grey.
        assertTrue(map.queryAllPlaceIDs().containsAll(colours.keySet()));
        // The section has nine desks, each coloured.
        assertEquals(9, colours.size());
        assertEquals(activity.getColor(R.color.red), (int) colours.get(DESK_1));
        assertEquals(activity.getColor(R.color.green), (int) colours.get(DESK_2));
        assertEquals(activity.getColor(R.color.grey), (int) colours.get(DESK_5));
    }

    @Test
    public void tappedPlaceShowsItsBubbleUntilClosed() throws Exception {
        settle();
        BubbleView bubble = tapPlace(DESK_2);
        assertEquals("Desk 2", text(bubble, R.id.bubble_title));
        // Desk 2 is free, so its bubble reads 1 free of 1.
        assertEquals("1 free of 1", text(bubble, R.id.bubble_capacity));
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.map_origin_destination).getVisibility());
        // The camera comes to the place: it shows in the middle of the map.
        float[] p = onScreen(DESK_2);
        // The camera centres the tapped place to within one pixel on each axis.
        assertEquals(surface().getWidth() / 2f, p[0], 1);
        assertEquals(surface().getHeight() / 2f, p[1], 1);

        bubble.findViewById(R.id.bubble_close).performClick();
        settle();
        assertEquals(null, bubble());
    }

    @Test
    public void tapOnTheFirstFloorSelectsItsPlaceNotTheOneBelow() throws Exception {
        // Desk 7 has the outline of Desk 2, on the ground floor that shows below it.
        settle();
        // Switches the camera to the first floor's view before tapping, so the tap targets that
        // floor.
        map.updateCamera(CameraUpdate.newViewModeHeadingFloorID(VMEViewMode.FLOOR, CameraHeading.newCurrent(), "/acme/paris/b1/l1"));
        settle();
        assertEquals("Desk 7", text(tapPlace(DESK_7), R.id.bubble_title));
    }

    @Test
    public void originAndDestinationShowTheRoute() throws Exception {
        settle();
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE), filterBars());
        tapPlace(DESK_2).findViewById(R.id.bubble_origin).performClick();
        // Running 600 ms of looper time lets the bubble close after the origin is chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(null, bubble());

        tapPlace(DESK_1).findViewById(R.id.bubble_destination).performClick();
        waitFor(this::routeShown);
        assertEquals(null, bubble());
        // The navigation view takes the filter bars' place.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), filterBars());

        // The route's clear button hides the route, and then the filter bars come back.
        map.findViewById(com.renlevex.visiomoveessential.R.id.clearRouteButton).performClick();
        waitFor(() -> !routeShown());
        waitFor(() -> filterBars().equals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE)));
    }

    @Test
    public void routeThatCannotBeComputedIsTold() throws Exception {
        // The route is requested directly from the map with an origin from which it cannot be
        // computed, and the activity receives the result.
        VMEComputeRouteInterface.RouteRequest request = new VMEComputeRouteInterface.RouteRequest(
                VMEComputeRouteInterface.RouteRequestType.FASTEST, VMEComputeRouteInterface.RouteDestinationsOrder.OPTIMAL);
        request.setOrigin("/acme/paris/b9");
        request.addDestination(DESK_1);
        map.computeRoute(request, activity);
        waitFor(() -> shownDialog() != null && dialogMessage().equals(activity.getString(R.string.error_map_itinerary)));
        // Only checks that the route view is not showing; a null view also passes.
        assertNotEquals(true, routeShown());
    }
}
