// Stand-in for the native 3D map engine's Java API (not available here): the icon given to a place
// label.
package com.renlevex.libVisioMove;

public class VgPlaceIconDescriptor {
    VgITextureRefPtr icon;

    public VgPlaceIconDescriptor() {
    }

    public void setMIcon(VgITextureRefPtr icon) {
        this.icon = icon;
    }
}
