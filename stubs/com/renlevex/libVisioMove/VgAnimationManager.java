// Stand-in for the native 3D map engine's Java API (not available here): the animation manager,
// which binds an animation to the camera.
package com.renlevex.libVisioMove;

public class VgAnimationManager {
    private final VgIEngine engine;
    private VgAnimationRefPtr cameraAnimation = VgAnimationRefPtr.getNull();

    VgAnimationManager(VgIEngine engine) {
        this.engine = engine;
    }

    public void setCameraAnimation(VgAnimationRefPtr animation) {
        if (cameraAnimation.isValid()) {
            cameraAnimation.animation.camera = null;
        }
        cameraAnimation = animation;
        if (animation.isValid()) {
            animation.animation.camera = engine.editCamera();
        }
    }
}
