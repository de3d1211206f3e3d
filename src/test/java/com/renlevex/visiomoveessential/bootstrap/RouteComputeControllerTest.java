/*
 * Checks route computation through the map view, with the Paris map loaded before each test. A
 * helper builds a request from an origin and destinations and passes a recording callback. It
 * waits until the callback is told either a result or an error, then checks that it got this map
 * view and the request's origin back. The tests compare the destination order each ordering mode
 * gives, the error texts for an unknown origin or no valid destinations, and whether a finished
 * route is displayed depending on what the callback returns.
 */
package com.renlevex.visiomoveessential.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.renlevex.visiomoveessential.MapTestBase;
import com.renlevex.visiomoveessential.R;
import com.renlevex.visiomoveessential.VMEMapView;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.ComputeRouteCallback;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteDestinationsOrder;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteRequest;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteRequestType;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteResult;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VMEMapView.computeRoute: the request reaches the router and the answer comes back to the callback. */
@RunWith(RobolectricTestRunner.class)
public class RouteComputeControllerTest extends MapTestBase {
    private static final String DESK_1 = "/acme/paris/b1/l0/z1/desk-1";
    private static final String DESK_3 = "/acme/paris/b1/l0/z1/desk-3";
    private static final String LOTUS = "/acme/paris/b1/l0/z1/room-lotus";
    private static final String IRIS = "/acme/paris/b1/l0/z2/room-iris";

    /** What a callback was told: the map view, the request, and the result or the error. */
    private static class Answer implements ComputeRouteCallback {
        /**
         * The value computeRouteDidFinish returns; true asks the map to display the finished
         * route.
         */
        final boolean showRoute;
        VMEMapView mapView;
        RouteRequest request;
        RouteResult result;
        String error;

        Answer(boolean showRoute) {
            this.showRoute = showRoute;
        }

        /**
         * A finish stores the result and returns showRoute. A failure stores the error instead.
         */
        public boolean computeRouteDidFinish(VMEMapView mapView, RouteRequest request, RouteResult result) {
            this.mapView = mapView;
            this.request = request;
            this.result = result;
            return showRoute;
        }

        public void computeRouteDidFail(VMEMapView mapView, RouteRequest request, String error) {
            this.mapView = mapView;
            this.request = request;
            this.error = error;
        }

        /**
         * The wait condition: true once either callback has run and left a non-null result or
         * error.
         */
        boolean answered() {
            return result != null || error != null;
        }
    }

    @Before
    public void loadMap() throws Exception {
        loadParis();
    }

    private Answer compute(RouteRequestType type, RouteDestinationsOrder order, String origin, String... destinations)
            throws InterruptedException {
        RouteRequest request = new RouteRequest(type, order);
        request.setOrigin(origin);
        for (String destination : destinations) request.addDestination(destination);
        // Answer(false) means the route is computed but not displayed, so the tests using this
        // helper leave no route on screen.
        Answer answer = new Answer(false);
        map.computeRoute(request, answer);
        waitFor(answer::answered);
        assertSame(map, answer.mapView);
        // The request handed back carries the same origin; this is checked on every compute.
        assertEquals(origin, answer.request.getOrigin());
        return answer;
    }

    @Test
    public void routesFollowTheRequestedOrder() throws Exception {
        Answer inOrder = compute(RouteRequestType.FASTEST, RouteDestinationsOrder.IN_ORDER, DESK_1, IRIS, DESK_3, LOTUS);
        // IN_ORDER keeps the destinations exactly as given, without the origin.
        assertEquals(Arrays.asList(IRIS, DESK_3, LOTUS), inOrder.result.getDestinations());
        // From desk 1, desk 3 is nearest, then the Lotus room, then the Iris room.
        Answer closest = compute(RouteRequestType.FASTEST, RouteDestinationsOrder.CLOSEST, DESK_1, IRIS, DESK_3, LOTUS);
        assertEquals(Arrays.asList(DESK_3, LOTUS, IRIS), closest.result.getDestinations());
    }

    @Test
    public void routesThatCannotBeHadFail() throws Exception {
        // An origin the map does not have fails the whole request, and the error quotes that
        // origin.
        Answer noOrigin = compute(RouteRequestType.FASTEST, RouteDestinationsOrder.IN_ORDER, "/acme/paris/nowhere", IRIS);
        assertNull(noOrigin.result);
        assertEquals("Route failed: Origin not valid \"/acme/paris/nowhere\"", noOrigin.error);

        // When the only destination is unknown, nothing is left to route to.
        Answer noDestination = compute(RouteRequestType.SHORTEST, RouteDestinationsOrder.IN_ORDER, DESK_1, "/acme/paris/nowhere");
        assertNull(noDestination.result);
        assertEquals("Route failed: No valid destinations", noDestination.error);

        // A destination the map does not have is left out; the others are visited in the best order.
        Answer someDestinations = compute(RouteRequestType.FASTEST, RouteDestinationsOrder.OPTIMAL, DESK_1,
                IRIS, "/acme/paris/nowhere", DESK_3);
        // Of three destinations two remain, with desk 3 ahead of the Iris room.
        assertEquals(Arrays.asList(DESK_3, IRIS), someDestinations.result.getDestinations());
    }

    @Test
    public void aFinishedRouteIsShownOnlyWhenTheCallbackSaysSo() throws Exception {
        compute(RouteRequestType.FASTEST, RouteDestinationsOrder.IN_ORDER, DESK_1, IRIS);
        // Lets pending work run before checking that no route view appeared.
        settle();
        assertNull(map.findViewById(R.id.routeView));

        RouteRequest request = new RouteRequest(RouteRequestType.FASTEST, RouteDestinationsOrder.IN_ORDER);
        request.setOrigin(DESK_1);
        request.addDestination(IRIS);
        Answer show = new Answer(true);
        map.computeRoute(request, show);
        // With a callback that returns true, the route view and its instruction pager both come on
        // screen.
        waitFor(() -> map.findViewById(R.id.routeView) != null && map.findViewById(R.id.routeView).isShown());
        View pager = map.findViewById(R.id.instructionPager);
        assertTrue(pager != null && pager.isShown());
    }
}
