// Stand-in for the native 3D map engine's Java API (not available here): an icon marker descriptor.
package com.renlevex.libVisioMove;

public class VgIconMarkerDescriptorRefPtr {
    VgITextureRefPtr icon;

    VgIconMarkerDescriptorRefPtr() {
    }

    public void setMIcon(VgITextureRefPtr icon) {
        this.icon = icon;
    }
}
