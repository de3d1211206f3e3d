// Stand-in for the native 3D map engine's Java API (not available here): the factory of position
// interpolation functors.
package com.renlevex.libVisioMove;

public class VgVectorInterpolationFunctorDescriptor {
    private VgVectorInterpolationFunctorDescriptor() {
    }

    public static VgVectorInterpolationFunctorDescriptorRefPtr create() {
        return new VgVectorInterpolationFunctorDescriptorRefPtr();
    }
}
