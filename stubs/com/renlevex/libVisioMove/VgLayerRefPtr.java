// Stand-in for the native 3D map engine's Java API (not available here): a reference to a layer
// (invalid when it names none).
package com.renlevex.libVisioMove;

public class VgLayerRefPtr {
    final VgLayer layer;

    VgLayerRefPtr(VgLayer layer) {
        this.layer = layer;
    }

    public VgLayerRefPtr(VgLayerRefPtr other) {
        this(other.layer);
    }

    public static VgLayerRefPtr getNull() {
        return new VgLayerRefPtr((VgLayer) null);
    }

    public boolean isValid() {
        return layer != null;
    }

    public String getName() {
        return layer.name;
    }

    /** Positions on a layer are geographic; an invalid layer has no system. */
    public VgSRSConstRefPtr getSRS() {
        return layer != null ? VgSRSConstRefPtr.GEOGRAPHIC : VgSRSConstRefPtr.getNull();
    }

    public VgPosition getPosition() {
        return new VgPosition(layer.position);
    }

    public void setPosition(VgPosition position) {
        layer.position = new VgPosition(position);
        layer.engine.requestFrame();
    }

    public boolean isVisible() {
        return layer.visible;
    }

    public void setVisible(boolean visible) {
        layer.setVisible(visible);
    }

    public void setHostedVisible(boolean visible) {
        layer.hostedVisible = visible;
    }

    public float getLODFactor() {
        return layer.lodFactor;
    }

    public void setLODFactor(float factor) {
        layer.lodFactor = factor;
    }

    public void setLoadFactor(float factor) {
        layer.loadFactor = factor;
    }

    public VgAnimationRefPtr editAnimation(String key) {
        return layer.editAnimation(key);
    }

    public void setAnimation(String key, VgAnimationRefPtr animation) {
        layer.setAnimation(key, animation);
    }
}
