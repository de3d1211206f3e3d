// Stand-in for the native 3D map engine's Java API (not available here): the factory of line
// descriptors.
package com.renlevex.libVisioMove;

public class VgLineDescriptor {
    private VgLineDescriptor() {
    }

    public static VgLineDescriptorRefPtr create() {
        return new VgLineDescriptorRefPtr();
    }
}
