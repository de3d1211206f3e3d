// Stand-in for the native 3D map engine's Java API (not available here): the callback told of
// events on a point (a tap).
package com.renlevex.libVisioMove;

public class VgIGeometryCallback {
    public VgIGeometryCallback() {
    }

    public void handleGeometryEvent(VgIGeometryEvent event) {
    }
}
