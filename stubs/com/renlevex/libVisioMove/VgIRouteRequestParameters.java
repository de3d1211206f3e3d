// Stand-in for the native 3D map engine's Java API (not available here): a route request: origin,
// destinations, the order in which to visit them, what to minimise, and the attributes and
// modalities to avoid.
package com.renlevex.libVisioMove;

public class VgIRouteRequestParameters {
    VgIRoutingNodeRefPtr origin;
    VgIRoutingNodeRefPtrVector destinations;
    VgIRouteDestinationsOrder destinationsOrder = VgIRouteDestinationsOrder.eInOrder;
    VgIRouteRequestType requestType = VgIRouteRequestType.eFastest;
    private final VgStringSet excludedAttributes = new VgStringSet();
    private final VgStringSet excludedModalities = new VgStringSet();

    public VgIRouteRequestParameters() {
    }

    public void setMOrigin(VgIRoutingNodeRefPtr origin) {
        this.origin = origin;
    }

    public void setMDestinations(VgIRoutingNodeRefPtrVector destinations) {
        this.destinations = destinations;
    }

    public void setMDestinationsOrder(VgIRouteDestinationsOrder order) {
        destinationsOrder = order;
    }

    public void setMRequestType(VgIRouteRequestType type) {
        requestType = type;
    }

    public VgStringSet getMExcludedAttributes() {
        return excludedAttributes;
    }

    public VgStringSet getMExcludedModalities() {
        return excludedModalities;
    }
}
