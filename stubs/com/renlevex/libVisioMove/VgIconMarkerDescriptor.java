// Stand-in for the native 3D map engine's Java API (not available here): the factory of icon marker
// descriptors.
package com.renlevex.libVisioMove;

public class VgIconMarkerDescriptor {
    private VgIconMarkerDescriptor() {
    }

    public static VgIconMarkerDescriptorRefPtr create() {
        return new VgIconMarkerDescriptorRefPtr();
    }
}
