package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

import java.util.UUID;

/** 
 * This class represents the ComputeRouteRequestSignal. It asks for a route computation.
 * In addition to the route request it contains the UUID of the request and the callback.
 */
@Signal(name = "ComputeRouteRequest")
public class ComputeRouteRequestSignal extends AbstractSignal {
    /**
     * Unlike ComputeRouteFinishSignal, these fields are not final, so any holder of the signal can
     * reassign them.
     */
    public UUID requestId;
    public VMEComputeRouteInterface.RouteRequest request;
    public VMEComputeRouteInterface.ComputeRouteCallback callback;
    /** 
     * Constructor
     * @param requestId uuid which identifies the route request
     * @param request the route request
     * @param callback a callback to perform on route computation's complete
     */
    public ComputeRouteRequestSignal (UUID requestId, VMEComputeRouteInterface.RouteRequest request, VMEComputeRouteInterface.ComputeRouteCallback callback) {
        // No argument is checked; a null request or callback is stored as given.
        this.requestId = requestId;
        this.request = request;
        this.callback = callback;
    }
}
