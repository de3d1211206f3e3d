// Stand-in for the native 3D map engine's Java API (not available here): a marker drawn at a point.
package com.renlevex.libVisioMove;

public class VgMarker {
    VgMarker() {
    }

    public VgIconMarker asIconMarker() {
        return this instanceof VgIconMarker ? (VgIconMarker) this : null;
    }
}
