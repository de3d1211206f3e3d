// Stand-in for the native 3D map engine's Java API (not available here): a reference to a point
// (invalid when empty).
package com.renlevex.libVisioMove;

public class VgPointRefPtr {
    final VgPoint point;

    public VgPointRefPtr(VgPoint point) {
        this.point = point;
    }

    public static VgPointRefPtr getNull() {
        return new VgPointRefPtr(null);
    }

    public boolean isValid() {
        return point != null;
    }

    public VgMarkerRefPtr editMarker(long index) {
        return point.editMarker(index);
    }

    /** The layer the point is on; invalid when the point is on none. */
    public VgLayerRefPtr getLayer() {
        return new VgLayerRefPtr(point.layer);
    }

    public void setLayer(VgLayerRefPtr layer) {
        point.attach(layer.layer);
    }

    public VgPosition getPosition() {
        return new VgPosition(point.position);
    }

    public void setPosition(VgPosition position) {
        point.position = new VgPosition(position);
        point.engine.requestFrame();
    }

    public float getScale() {
        return point.scale;
    }

    public void setScale(float scale) {
        point.scale = scale;
        point.localScale = 1f;
        point.engine.requestFrame();
    }

    public void setZIndex(int zIndex) {
        point.zIndex = zIndex;
    }

    public void setOrientation(VgOrientation orientation) {
        point.orientation = orientation;
    }

    public void setGeometryConstantSizeDistance(float distance) {
        point.constantSizeDistance = distance;
    }

    public void setNotifyPOISelectedOnClick(boolean notify) {
        point.notifyPOISelectedOnClick = notify;
    }

    public void addListener(VgIGeometryCallbackRefPtr listener) {
        if (listener.callback != null && !point.listeners.contains(listener.callback)) {
            point.listeners.add(listener.callback);
        }
    }

    public void removeListener(VgIGeometryCallbackRefPtr listener) {
        point.listeners.remove(listener.callback);
    }

    public VgAnimationRefPtr editAnimation(String key) {
        return point.editAnimation(key);
    }

    public void setAnimation(String key, VgAnimationRefPtr animation) {
        point.setAnimation(key, animation);
    }
}
