// Stand-in for the native 3D map engine's Java API (not available here): a navigation request: the
// route to navigate, the callback to tell, whether the route is the accessible one, and how
// instructions are cut.
package com.renlevex.libVisioMove;

public class VgINavigationRequestParameters {
    final VgIRouteRefPtr route;
    final VgINavigationCallbackRefPtr callback;
    final boolean accessible;
    private boolean mergeFloorChangeInstructions;
    boolean firstNodeAsIntersection;
    VgNavigationAlgorithm algorithm = VgNavigationAlgorithm.eNavigationAlgorithmIntersection;

    public VgINavigationRequestParameters(VgIRouteRefPtr route, VgINavigationCallbackRefPtr callback, boolean accessible) {
        this.route = route;
        this.callback = callback;
        this.accessible = accessible;
    }

    public boolean getMMergeFloorChangeInstructions() {
        return mergeFloorChangeInstructions;
    }

    public void setMMergeFloorChangeInstructions(boolean merge) {
        mergeFloorChangeInstructions = merge;
    }

    public void setMFirstNodeAsIntersection(boolean firstNodeAsIntersection) {
        this.firstNodeAsIntersection = firstNodeAsIntersection;
    }

    public void setMAlgorithm(VgNavigationAlgorithm algorithm) {
        this.algorithm = algorithm;
    }
}
