/*
 * Keeps the route, request and navigation data for the current route in shared fields that its
 * inner signal handlers read and write. A ComputeRouteFinishSignal whose requestId matches uuid
 * either turns into a RouteSelectedSignal or marks the route invalid. A RouteSelectedSignal is
 * stored only when no route is held, and a RouteClearedSignal empties these fields again.
 * StateSignal and NavigationSignal update the navigating flag and the navigation object, and
 * ParametersLoadedSignal supplies the app configuration.
 */
package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.abaf.runtime.StateSignal;
import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface.RouteRequest;
import com.renlevex.visiomoveessential.model.AppConfig;
import com.renlevex.visiomoveessential.model.MapState;
import com.renlevex.visiomoveessential.signals.RouteSelectedSignal;
import com.renlevex.visiomoveessential.signals.LocationDataSignal;
import com.renlevex.visiomoveessential.signals.NavigationSignal;
import com.renlevex.visiomoveessential.signals.ParametersLoadedSignal;
import com.renlevex.visiomoveessential.signals.RouteClearedSignal;
import com.renlevex.visiomoveessential.signals.ComputeRouteFinishSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each inner handler class reads and writes the outer instance's fields, so all handlers share one
 * set of route and navigation state.
 */
@Component
public class NavigationComponent extends SignalComponent {

    private static final String LOG_TAG = "VisioMoveEssential";
    /**
     * Holds the first route selected since the last reset or dispose; later selections do not
     * replace it.
     */
    private VgIRouteRefPtr route;
    private RouteRequest routeRequest;
    private VgINavigationRefPtr navigation;
    private AppConfig appConfig;
    /**
     * True only while the most recent StateSignal had MapState.ROUTE as its target state.
     */
    private boolean navigating;
    /**
     * Starts true and only the constructor sets it true; a failed route result or any
     * NavigationSignal sets it false.
     */
    private boolean routeValid;

    public NavigationComponent(AppRuntime runtime, JSONObject config) throws JSONException {
        super(runtime, config);
        routeValid = true;
        navigating = false;
    }

    @Override
    public void dispose() {
        // Only the route and navigation references are dropped; the flags, routeRequest and
        // appConfig keep their values.
        route = null;
        navigation = null;
    }

    @SignalHandler(signal = ComputeRouteFinishSignal.class)
    public class RouteResultHandler extends SignalListener<ComputeRouteFinishSignal> {
        @Override
        public void handleSignal(ComputeRouteFinishSignal signal) {
            // The null check comes first so that equals is never called on a null requestId;
            // results for other request ids are ignored.
            if (signal.requestId != null && signal.requestId.equals(uuid)) {
                if (signal.route != null && signal.route.isValid()) {
                    // A valid route is passed on as a RouteSelectedSignal; RouteSelectedHandler below
                    // receives it.
                    dispatcher.sendSignal(new RouteSelectedSignal(signal.request,
                            signal.route));
                } else {
                    // Covers both a missing route and a route that is present but not valid.
                    routeValid = false;
                }
            }
        }
    }

    @SignalHandler(signal = StateSignal.class)
    public class RouteModeHandler extends SignalListener<StateSignal> {
        @Override
        public void handleSignal(StateSignal signal) {
            // Leaving ROUTE for any other state clears the flag, so it follows the latest
            // transition.
            if (signal.to == MapState.ROUTE) {
                navigating = true;
            } else {
                navigating = false;
            }
        }
    }

    @SignalHandler(signal = NavigationSignal.class)
    public class NavigationHandler extends SignalListener<NavigationSignal> {
        @Override
        public void handleSignal(NavigationSignal signal) {
            // The navigation is stored even when it is null or invalid, and routeValid is cleared
            // for every such signal.
            navigation = signal.navigation;
            routeValid = false;
            if (navigation != null && navigation.isValid()) {
                // instructions are walked, their values are not kept
                for (long i = 0; i < navigation.getNumInstructions(); i++) {
                    VgINavigationInstructionConstRefPtr ins = navigation.getInstruction(i);
                    ins.getManeuverType();
                    ins.getDestinationIndex();
                }
            }
        }
    }

    @SignalHandler(signal = LocationDataSignal.class)
    public class LocationHandler extends SignalListener<LocationDataSignal> {
        @Override
        public void handleSignal(LocationDataSignal signal) {

        }
    }

    @SignalHandler(signal = RouteClearedSignal.class)
    public class ResetHandler extends SignalListener<RouteClearedSignal> {
        @Override
        public void handleSignal(RouteClearedSignal signal) {
            // Clearing route lets the next RouteSelectedSignal select a new route.
            route = null;
            routeRequest = null;
            navigation = null;
        }
    }

    @SignalHandler(signal = ParametersLoadedSignal.class)
    public class RouteSettingsHandler extends SignalListener<ParametersLoadedSignal> {
        @Override
        public void handleSignal(ParametersLoadedSignal signal) {
            // Each ParametersLoadedSignal replaces the previous configuration.
            appConfig = signal.appConfig;
        }
    }

    @SignalHandler(signal = RouteSelectedSignal.class)
    public class RouteSelectedHandler extends SignalListener<RouteSelectedSignal> {
        @Override
        public void handleSignal(RouteSelectedSignal signal) {
            // The first route wins; a RouteSelectedSignal is ignored while a route is held.
            if (route == null) {
                route = signal.route;
                routeRequest = signal.request;
            }
        }
    }

}
