package com.renlevex.visiomoveessential.bootstrap;

import com.renlevex.abaf.api.Component;
import com.renlevex.abaf.api.SignalHandler;
import com.renlevex.abaf.runtime.AppRuntime;
import com.renlevex.abaf.runtime.SignalComponent;
import com.renlevex.abaf.runtime.SignalListener;
import com.renlevex.visiomoveessential.signals.ComputeRouteFinishSignal;
import com.renlevex.visiomoveessential.signals.ComputeRouteRequestSignal;
import com.renlevex.visiomoveessential.signals.ComputeRouteSignal;
import com.renlevex.visiomoveessential.signals.LocationDataSignal;
import com.renlevex.visiomoveessential.signals.RouteReplySignal;
import com.renlevex.visiomoveessential.signals.RouteErrorSignal;
import com.renlevex.visiomoveessential.signals.RouteEventSignal;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;
import com.renlevex.visiomoveessential.model.VMELocation;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles route computation requests and forwards their results.
 */
@Component
public class RouteController extends SignalComponent {

    /**
     * Latest known location, used as the origin when a request has none.
     */
    private VMELocation location;

    /**
     * The requestId of each ComputeRouteSignal, keyed by the id its request is sent on with, until
     * a route or the route setup's answer for it is forwarded. Forwarded results carry the
     * requestId of their own request.
     */
    private Map<UUID, UUID> requestIds = new HashMap<UUID, UUID>(); // request ID

    @SignalHandler(signal = LocationDataSignal.class)
    public class LocationHandler extends SignalListener<LocationDataSignal> {

        @Override
        public void handleSignal(LocationDataSignal signal) {
            location = signal.location;
        }

    }

    @SignalHandler(signal = ComputeRouteSignal.class)
    public class ComputeRouteHandler extends SignalListener<ComputeRouteSignal> {

        @Override
        public void handleSignal(final ComputeRouteSignal signal) {

            UUID id = UUID.randomUUID();
            requestIds.put(id, signal.requestId);
            VMEComputeRouteInterface.RouteRequest request = signal.request;

            // A request with its own origin, or one without an origin sent once a location is
            // known (which then becomes its origin), is forwarded. Any other request is reported
            // as a RouteErrorSignal.
            if (request.getOrigin() != null || location != null) {

                if (request.getOrigin() == null) request.setOrigin(location.getPosition());

                // Outgoing signals carry id. Replies are matched against requestIds below.
                dispatcher.sendSignal(new ComputeRouteRequestSignal(id, request, null));
            } else {
                dispatcher.sendSignal(new RouteErrorSignal(id, request));
            }
        }
    }

    @SignalHandler(signal = RouteEventSignal.class)
    public class RouteEventHandler extends SignalListener<RouteEventSignal> {

        @Override
        public void handleSignal(final RouteEventSignal signal) {

            // Replies whose requestId is not in requestIds are ignored.
            if (signal.requestId != null && requestIds.containsKey(signal.requestId)) {
                dispatcher.sendSignal(new RouteReplySignal(requestIds.remove(signal.requestId),
                        signal.request, signal.route));
            }
        }
    }

    @SignalHandler(signal = ComputeRouteFinishSignal.class)
    public class RouteResultHandler extends SignalListener<ComputeRouteFinishSignal> {

        @Override
        public void handleSignal(final ComputeRouteFinishSignal signal) {

            if (signal.requestId != null && requestIds.containsKey(signal.requestId)) {

                // A null or invalid route becomes a RouteErrorSignal.
                if (signal.route != null && signal.route.isValid()) {

                    dispatcher.sendSignal(new RouteReplySignal(requestIds.remove(signal.requestId),
                            signal.request, signal.route));

                } else {

                    dispatcher.sendSignal(new RouteErrorSignal(signal.requestId, signal.request));

                }

            }
        }
    }

    /**
     * Constructor
     * @param dispatcher the dispatcher component
     * @param options the options of the component
     * @throws JSONException
     */
    public RouteController(AppRuntime dispatcher,
                           JSONObject options) throws JSONException {
        super(dispatcher, options);
    }
}
