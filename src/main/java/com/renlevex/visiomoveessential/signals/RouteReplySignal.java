/*
 * Reply signal that carries a computed VgIRouteRefPtr together with the RouteRequest it answers
 * and the UUID of the component that asked; all three are public, non-final fields.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

import java.util.UUID;

/**
 * This class represents the RouteReplySignal. It hands a computed route back to the component that
 * asked for it.
 */
@Signal(name = "PlaceTap")
public class RouteReplySignal extends AbstractSignal {
    /** uuid of the component that asked for the route */
    public UUID targetUuid;
    /** the route request */
    public VMEComputeRouteInterface.RouteRequest request;
    /** the computed route */
    public VgIRouteRefPtr route;

    /**
     * Values are stored as given, with no null checks; the route reference is held, not copied, so
     * every receiver shares the same route object.
     */
    public RouteReplySignal(UUID targetUuid, VMEComputeRouteInterface.RouteRequest request, VgIRouteRefPtr route) {
        this.targetUuid = targetUuid;
        this.request = request;
        this.route = route;
    }
}
