// Stand-in for the native 3D map engine's Java API (not available here): the factory of sinusoidal
// offset functors.
package com.renlevex.libVisioMove;

public class VgSinusoidalVectorOffsetFunctorDescriptor {
    private VgSinusoidalVectorOffsetFunctorDescriptor() {
    }

    public static VgSinusoidalVectorOffsetFunctorDescriptorRefPtr create() {
        return new VgSinusoidalVectorOffsetFunctorDescriptorRefPtr();
    }
}
