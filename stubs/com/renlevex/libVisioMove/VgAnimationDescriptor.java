// Stand-in for the native 3D map engine's Java API (not available here): the factory of animation
// descriptors.
package com.renlevex.libVisioMove;

public class VgAnimationDescriptor {
    private VgAnimationDescriptor() {
    }

    public static VgAnimationDescriptorRefPtr create() {
        return new VgAnimationDescriptorRefPtr();
    }
}
