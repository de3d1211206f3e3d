// Stand-in for the native 3D map engine's Java API (not available here): how a position is turned
// into a routing node: the layer it is on, and how it is snapped.
package com.renlevex.libVisioMove;

public class VgIRoutingNodeParameters {
    String layerName;
    VgIRoutingNodeOption option = VgIRoutingNodeOption.eRoutingNodeOptionsAnyNode;

    public VgIRoutingNodeParameters() {
    }

    public void setMLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setMOption(VgIRoutingNodeOption option) {
        this.option = option;
    }
}
