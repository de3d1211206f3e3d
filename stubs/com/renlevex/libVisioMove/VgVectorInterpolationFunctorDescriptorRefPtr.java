// Stand-in for the native 3D map engine's Java API (not available here): a functor that moves a
// vector from a start to an end position between two times.
package com.renlevex.libVisioMove;

public class VgVectorInterpolationFunctorDescriptorRefPtr {
    VgPosition startPosition;
    VgPosition endPosition;
    float startTime;
    float endTime;
    boolean cubic;

    VgVectorInterpolationFunctorDescriptorRefPtr() {
    }

    public void setMStartPosition(VgPosition position) {
        startPosition = new VgPosition(position);
    }

    public void setMEndPosition(VgPosition position) {
        endPosition = new VgPosition(position);
    }

    public void setMStartTime(float time) {
        startTime = time;
    }

    public void setMEndTime(float time) {
        endTime = time;
    }

    public void setMCubic(boolean cubic) {
        this.cubic = cubic;
    }
}
