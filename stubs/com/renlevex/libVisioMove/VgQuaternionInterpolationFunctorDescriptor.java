// Stand-in for the native 3D map engine's Java API (not available here): the factory of orientation
// interpolation functors.
package com.renlevex.libVisioMove;

public class VgQuaternionInterpolationFunctorDescriptor {
    private VgQuaternionInterpolationFunctorDescriptor() {
    }

    public static VgQuaternionInterpolationFunctorDescriptorRefPtr create() {
        return new VgQuaternionInterpolationFunctorDescriptorRefPtr();
    }
}
