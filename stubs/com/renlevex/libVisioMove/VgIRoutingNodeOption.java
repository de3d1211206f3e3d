// Stand-in for the native 3D map engine's Java API (not available here): how a position is snapped
// to a routing node.
package com.renlevex.libVisioMove;

public enum VgIRoutingNodeOption {
    eRoutingNodeOptionsOnEdge,
    eRoutingNodeOptionsAnyNode
}
