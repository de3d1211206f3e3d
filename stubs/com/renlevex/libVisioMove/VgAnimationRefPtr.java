// Stand-in for the native 3D map engine's Java API (not available here): a reference to an
// animation, bound to spatials or to the camera. The stand-in draws no frames in between: start()
// ends the animation at once with each functor's end value on every target, then tells the
// descriptor's callback.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VgAnimationRefPtr {
    /** An animation's data: its descriptor and its targets. */
    static final class Animation {
        final VgIEngine engine;
        final VgAnimationDescriptorRefPtr descriptor;
        final List<VgIGeometry> targets = new ArrayList<>();
        VgICamera camera;

        Animation(VgIEngine engine, VgAnimationDescriptorRefPtr descriptor) {
            this.engine = engine;
            this.descriptor = descriptor;
        }
    }

    final Animation animation;

    VgAnimationRefPtr(Animation animation) {
        this.animation = animation;
    }

    public VgAnimationRefPtr(VgAnimationRefPtr other) {
        this(other.animation);
    }

    public static VgAnimationRefPtr getNull() {
        return new VgAnimationRefPtr((Animation) null);
    }

    public boolean isValid() {
        return animation != null;
    }

    public boolean isPlaying() {
        return false;
    }

    public void stop() {
    }

    public void start() {
        List<VgIGeometry> targets = new ArrayList<>(animation.targets);
        for (Map.Entry<String, VgFunctorDescriptorRefPtr> entry : animation.descriptor.getMFunctorDescriptors().items.entrySet()) {
            String channel = entry.getKey();
            Object functor = entry.getValue().functor;
            for (VgIGeometry target : targets) {
                applyEnd(channel, functor, target);
            }
            if (animation.camera != null) {
                applyEnd(channel, functor, animation.camera);
            }
        }
        animation.engine.requestFrame();
        VgIAnimationCallbackRefPtr callback = animation.descriptor.callback;
        if (callback != null && callback.callback != null) {
            callback.callback.onFinish(this);
        }
    }

    private static void applyEnd(String channel, Object functor, VgIGeometry target) {
        if (functor instanceof VgVectorInterpolationFunctorDescriptorRefPtr) {
            VgPosition end = ((VgVectorInterpolationFunctorDescriptorRefPtr) functor).endPosition;
            if (end == null) {
                return;
            }
            if (VgAnimationChannels.POSITION.equals(channel)) {
                target.position = new VgPosition(end);
            } else if (VgAnimationChannels.LOCAL_POSITION.equals(channel)) {
                target.localPosition = new VgPosition(end);
            } else if (VgAnimationChannels.LOCAL_SCALE.equals(channel)) {
                target.localScale = (float) end.getMXOrLongitude();
            }
        } else if (functor instanceof VgSinusoidalVectorOffsetFunctorDescriptorRefPtr) {
            VgSinusoidalVectorOffsetFunctorDescriptorRefPtr sine = (VgSinusoidalVectorOffsetFunctorDescriptorRefPtr) functor;
            double s = Math.sin(sine.endPhase);
            VgPosition end = new VgPosition(sine.baseVector[0] + sine.vector[0] * s, sine.baseVector[1] + sine.vector[1] * s,
                    sine.baseVector[2] + sine.vector[2] * s, VgSRSConstRefPtr.SCENE);
            if (VgAnimationChannels.LOCAL_POSITION.equals(channel)) {
                target.localPosition = end;
            }
        } else if (functor instanceof VgQuaternionInterpolationFunctorDescriptorRefPtr) {
            VgOrientation end = ((VgQuaternionInterpolationFunctorDescriptorRefPtr) functor).getMEndOrientation();
            if (VgAnimationChannels.ORIENTATION.equals(channel) && target instanceof VgPoint) {
                VgOrientation orientation = new VgOrientation();
                orientation.azimuth = end.azimuth;
                orientation.pitch = end.pitch;
                orientation.roll = end.roll;
                ((VgPoint) target).orientation = orientation;
            }
        }
    }

    private static void applyEnd(String channel, Object functor, VgICamera camera) {
        if (VgAnimationChannels.POSITION.equals(channel) && functor instanceof VgVectorInterpolationFunctorDescriptorRefPtr) {
            VgPosition end = ((VgVectorInterpolationFunctorDescriptorRefPtr) functor).endPosition;
            if (end != null) {
                camera.setPosition(end);
            }
        } else if (VgAnimationChannels.ORIENTATION.equals(channel)
                && functor instanceof VgQuaternionInterpolationFunctorDescriptorRefPtr) {
            VgOrientation end = ((VgQuaternionInterpolationFunctorDescriptorRefPtr) functor).getMEndOrientation();
            camera.setOrientation(end.azimuth, end.pitch);
        }
    }
}
