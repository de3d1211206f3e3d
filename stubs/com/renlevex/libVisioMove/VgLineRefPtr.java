// Stand-in for the native 3D map engine's Java API (not available here): a line of the scene, made
// from a copy of its descriptor: its layer, texture and drawing order.
package com.renlevex.libVisioMove;

public class VgLineRefPtr {
    final VgIEngine engine;
    final VgLineDescriptorRefPtr descriptor;
    VgLayer layer;
    VgITextureRefPtr texture;
    int zIndex;

    VgLineRefPtr(VgIEngine engine, VgLineDescriptorRefPtr descriptor) {
        this.engine = engine;
        this.descriptor = descriptor.copy();
        this.texture = descriptor.texture;
    }

    public boolean isValid() {
        return descriptor != null;
    }

    public void setLayer(VgLayerRefPtr layer) {
        this.layer = layer.layer;
        engine.requestFrame();
    }

    public void setTexture(VgITextureRefPtr texture) {
        this.texture = texture;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
