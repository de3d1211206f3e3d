// Stand-in for the native 3D map engine's Java API (not available here): the factory of point
// descriptors.
package com.renlevex.libVisioMove;

public class VgPointDescriptor {
    private VgPointDescriptor() {
    }

    public static VgPointDescriptorRefPtr create() {
        return new VgPointDescriptorRefPtr();
    }
}
