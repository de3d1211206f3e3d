// Stand-in for the native 3D map engine's Java API (not available here): a functor whose value is
// base + vector * sin(phase), the phase running from the start phase to the end phase.
package com.renlevex.libVisioMove;

public class VgSinusoidalVectorOffsetFunctorDescriptorRefPtr {
    double startPhase;
    double endPhase;
    float[] baseVector = new float[3];
    float[] vector = new float[3];

    VgSinusoidalVectorOffsetFunctorDescriptorRefPtr() {
    }

    public void setMStartPhase(double phase) {
        startPhase = phase;
    }

    public void setMEndPhase(double phase) {
        endPhase = phase;
    }

    public void setMBaseVector(float[] v) {
        baseVector = v.clone();
    }

    public void setMVector(float[] v) {
        vector = v.clone();
    }
}
