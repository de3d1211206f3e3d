/*
 * Signal that pairs a request UUID with the RouteRequest that could not be computed, so a receiver
 * can tie the failure to the request it belongs to.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

import java.util.UUID;

/**
 * This class represents the RouteErrorSignal. It hands a route request that could not be computed
 * directly to the route setup view.
 */
@Signal(name = "RouteError")
public class RouteErrorSignal extends AbstractSignal {
    public UUID requestId;
    public VMEComputeRouteInterface.RouteRequest request;

    /**
     * Both values are stored as given, with no null checks.
     */
    public RouteErrorSignal(UUID requestId, VMEComputeRouteInterface.RouteRequest request) {
        this.requestId = requestId;
        this.request = request;
    }
}
