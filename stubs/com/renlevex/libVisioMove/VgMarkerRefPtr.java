// Stand-in for the native 3D map engine's Java API (not available here): a reference to a marker of
// a point (invalid past the point's last marker).
package com.renlevex.libVisioMove;

public class VgMarkerRefPtr {
    private final VgMarker marker;

    VgMarkerRefPtr(VgMarker marker) {
        this.marker = marker;
    }

    public boolean isValid() {
        return marker != null;
    }

    public VgMarker get() {
        return marker;
    }

    public VgIconMarker asIconMarker() {
        return marker.asIconMarker();
    }
}
