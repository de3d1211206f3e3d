// Stand-in for the native 3D map engine's Java API (not available here): an animation descriptor:
// duration, loop mode, the callback called when an animation made from it ends, and its functors by
// channel.
package com.renlevex.libVisioMove;

public class VgAnimationDescriptorRefPtr {
    float duration;
    String loopMode;
    VgIAnimationCallbackRefPtr callback;
    private final VgFunctorDescriptorMap functors = new VgFunctorDescriptorMap();

    VgAnimationDescriptorRefPtr() {
    }

    public boolean isValid() {
        return true;
    }

    public VgFunctorDescriptorMap getMFunctorDescriptors() {
        return functors;
    }

    public void setMCallback(VgIAnimationCallbackRefPtr callback) {
        this.callback = callback;
    }

    public void setMDuration(float duration) {
        this.duration = duration;
    }

    public void setMLoopMode(String loopMode) {
        this.loopMode = loopMode;
    }
}
