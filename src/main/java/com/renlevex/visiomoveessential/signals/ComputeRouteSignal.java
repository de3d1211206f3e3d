/*
 * Pairs a UUID with a VMEComputeRouteInterface.RouteRequest under the name ComputeRoute. Both
 * fields are public and stored exactly as passed, with no null check, so a null request or id
 * reaches any handler of this signal unchanged.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

import java.util.UUID;

/**
 * This class represents the ComputeRouteSignal. It asks for a route from its request's origin, or from the current location when the request has none.
 */
@Signal(name = "ComputeRoute")
public class ComputeRouteSignal extends AbstractSignal {
    public UUID requestId;
    public VMEComputeRouteInterface.RouteRequest request;

    public ComputeRouteSignal(UUID requestId, VMEComputeRouteInterface.RouteRequest request) {
        this.requestId = requestId;
        this.request = request;
    }
}
