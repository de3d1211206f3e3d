/*
 * Signal pairing a route with the RouteRequest it came from; unlike RouteEventSignal it carries no
 * request UUID, so receivers cannot match it to a specific request.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

/**
 * This class represents the RouteSelectedSignal. It carries the route to show and its request.
 */
@Signal(name = "Ignored")
public class RouteSelectedSignal extends AbstractSignal {
    public VMEComputeRouteInterface.RouteRequest request;
    public VgIRouteRefPtr route;

    /**
     * Both values are stored by reference, with no null checks.
     */
    public RouteSelectedSignal(VMEComputeRouteInterface.RouteRequest request, VgIRouteRefPtr route) {
        this.request = request;
        this.route = route;
    }
}
