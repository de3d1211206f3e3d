// Stand-in for the native 3D map engine's Java API (not available here): a functor that turns an
// orientation from a start to an end orientation.
package com.renlevex.libVisioMove;

public class VgQuaternionInterpolationFunctorDescriptorRefPtr {
    private final VgOrientation startOrientation = new VgOrientation();
    private final VgOrientation endOrientation = new VgOrientation();
    boolean cubic;

    VgQuaternionInterpolationFunctorDescriptorRefPtr() {
    }

    public VgOrientation getMStartOrientation() {
        return startOrientation;
    }

    public VgOrientation getMEndOrientation() {
        return endOrientation;
    }

    public void setMCubic(boolean cubic) {
        this.cubic = cubic;
    }
}
