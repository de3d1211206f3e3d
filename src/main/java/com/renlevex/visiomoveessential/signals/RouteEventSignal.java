/*
 * Signal carrying a route request, its UUID and the resulting VgIRouteRefPtr; all three are
 * public, non-final fields set once by the constructor.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

import java.util.UUID;

/**
 * This class represents the RouteEventSignal. It carries the route chosen in the route setup view;
 * the route is null when none was chosen.
 */
@Signal(name = "RouteEvent")
public class RouteEventSignal extends AbstractSignal {
    public UUID requestId;
    public VMEComputeRouteInterface.RouteRequest request;
    /**
     * May be null while requestId and request are still set, so receivers must check route before
     * using it.
     */
    public VgIRouteRefPtr route;

    public RouteEventSignal(UUID requestId, VMEComputeRouteInterface.RouteRequest request, VgIRouteRefPtr route) {
        this.requestId = requestId;
        this.request = request;
        this.route = route;
    }
}
