// Stand-in for the native 3D map engine's Java API (not available here): the factory that makes
// points, lines and animations from their descriptors.
package com.renlevex.libVisioMove;

public class VgInstanceFactory {
    private final VgIEngine engine;

    VgInstanceFactory(VgIEngine engine) {
        this.engine = engine;
    }

    public VgPointRefPtr instantiate(VgPointDescriptorRefPtr descriptor) {
        return new VgPointRefPtr(new VgPoint(engine, descriptor));
    }

    public VgLineRefPtr instantiate(VgLineDescriptorRefPtr descriptor) {
        return new VgLineRefPtr(engine, descriptor);
    }

    public VgAnimationRefPtr instantiate(VgAnimationDescriptorRefPtr descriptor) {
        return new VgAnimationRefPtr(new VgAnimationRefPtr.Animation(engine, descriptor));
    }
}
