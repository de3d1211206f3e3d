// Stand-in for the native 3D map engine's Java API (not available here): a reference to one of the
// functor descriptors.
package com.renlevex.libVisioMove;

public class VgFunctorDescriptorRefPtr {
    final Object functor;

    public VgFunctorDescriptorRefPtr(VgVectorInterpolationFunctorDescriptorRefPtr functor) {
        this.functor = functor;
    }

    public VgFunctorDescriptorRefPtr(VgQuaternionInterpolationFunctorDescriptorRefPtr functor) {
        this.functor = functor;
    }

    public VgFunctorDescriptorRefPtr(VgSinusoidalVectorOffsetFunctorDescriptorRefPtr functor) {
        this.functor = functor;
    }
}
