package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

import java.util.UUID;

/**
 * This class represents the PlaceTapEvent. It hands a computed route back to the component that
 * asked for it.
 */
@Signal(name = "PlaceTap")
public class PlaceTapEvent extends AbstractSignal {
    /** uuid of the component that asked for the route */
    public UUID targetUuid;
    /** the route request */
    public VMEComputeRouteInterface.RouteRequest tag;
    /** the computed route */
    public VgIRouteRefPtr position;

    public PlaceTapEvent(UUID targetUuid, VMEComputeRouteInterface.RouteRequest tag, VgIRouteRefPtr position) {
        this.targetUuid = targetUuid;
        this.tag = tag;
        this.position = position;
    }
}
