// Stand-in for the native 3D map engine's Java API (not available here): a reference to a geometry
// (invalid when empty).
package com.renlevex.libVisioMove;

public class VgIGeometryRefPtr {
    private final VgIGeometry geometry;

    public VgIGeometryRefPtr(VgPointRefPtr point) {
        geometry = point.point;
    }

    public boolean isValid() {
        return geometry != null;
    }

    public VgPoint asPoint() {
        return geometry instanceof VgPoint ? (VgPoint) geometry : null;
    }

    public void setLayer(VgLayerRefPtr layer) {
        geometry.attach(layer.layer);
    }
}
