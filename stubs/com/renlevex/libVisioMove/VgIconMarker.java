// Stand-in for the native 3D map engine's Java API (not available here): an icon marker: its
// texture and scale.
package com.renlevex.libVisioMove;

public class VgIconMarker extends VgMarker {
    VgITextureRefPtr icon;
    float scale = 1f;

    VgIconMarker(VgITextureRefPtr icon) {
        this.icon = icon;
    }

    public void setIcon(VgITextureRefPtr icon) {
        this.icon = icon;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
