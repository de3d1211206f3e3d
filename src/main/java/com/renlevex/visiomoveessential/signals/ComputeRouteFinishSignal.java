package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.libVisioMove.VgIRouteRefPtr;
import com.renlevex.visiomoveessential.interfaces.VMEComputeRouteInterface;

import java.util.UUID;

/** 
 * This class represents the ComputeRouteFinishSignal. It contains the original request,
 * optionally the updated request, the route, a callback and an error message.
 */
@Signal(name = "ComputeRouteFinish")
public class ComputeRouteFinishSignal extends AbstractSignal {
    /**
     * All fields are final, so a finish signal cannot be changed once it is built.
     */
    public final UUID requestId;
    public final VMEComputeRouteInterface.RouteRequest request;
    public final VMEComputeRouteInterface.RouteRequest updatedRequest;
    public final VgIRouteRefPtr route;
    public final VMEComputeRouteInterface.ComputeRouteCallback callback;
    public final String message;
    /** 
     * Constructor
     * @param requestId request's UUID
     * @param request the route request
     * @param updatedRequest the route request after processing
     * @param route the VgIRouteRefPtr which contains the route
     * @param callback the listener to notify the end of the route computation
     */
    public ComputeRouteFinishSignal (UUID requestId, VMEComputeRouteInterface.RouteRequest request, VMEComputeRouteInterface.RouteRequest updatedRequest, VgIRouteRefPtr route, VMEComputeRouteInterface.ComputeRouteCallback callback) {
        // Success form: message is always the empty string here, while the failure form below
        // carries the error text.
        this.requestId = requestId;
        this.request = request;
        this.updatedRequest = updatedRequest;
        this.route = route;
        this.callback = callback;
        this.message = "";
    }
    /**
     * Failure form: updatedRequest is null and route is VgIRouteRefPtr.getNull() rather than a
     * Java null, so the route field itself is never null.
     */
    public ComputeRouteFinishSignal (UUID requestId, VMEComputeRouteInterface.RouteRequest request, VMEComputeRouteInterface.ComputeRouteCallback callback, String message) {
        this.requestId = requestId;
        this.request = request;
        this.updatedRequest = null;
        this.route = VgIRouteRefPtr.getNull();
        this.callback = callback;
        this.message = message;
    }
    
}
