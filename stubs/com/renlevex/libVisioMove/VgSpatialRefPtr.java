// Stand-in for the native 3D map engine's Java API (not available here): a reference to a spatial
// (a layer, a point or a map object; invalid when empty).
package com.renlevex.libVisioMove;

public class VgSpatialRefPtr {
    final VgIGeometry spatial;

    VgSpatialRefPtr(VgIGeometry spatial) {
        this.spatial = spatial;
    }

    public VgSpatialRefPtr(VgLayerRefPtr layer) {
        this(layer.layer);
    }

    public boolean isValid() {
        return spatial != null;
    }

    public VgIGeometry asGeometry() {
        return spatial;
    }

    public VgPoint asPoint() {
        return spatial instanceof VgPoint ? (VgPoint) spatial : null;
    }

    public boolean isVisible() {
        return spatial.visible;
    }

    public void setVisible(boolean visible) {
        spatial.setVisible(visible);
    }

    public VgAnimationRefPtr editAnimation(String key) {
        return spatial.editAnimation(key);
    }

    public void setAnimation(String key, VgAnimationRefPtr animation) {
        spatial.setAnimation(key, animation);
    }
}
