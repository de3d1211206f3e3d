// Stand-in for the native 3D map engine's Java API (not available here): a reference to a marker
// descriptor.
package com.renlevex.libVisioMove;

public class VgMarkerDescriptorRefPtr {
    final VgIconMarkerDescriptorRefPtr icon;

    public VgMarkerDescriptorRefPtr(VgIconMarkerDescriptorRefPtr icon) {
        this.icon = icon;
    }
}
