// Stand-in for the native 3D map engine's Java API (not available here): a spatial object of the
// scene (layer, point or map object): id, engine class name, layer, visibility, position, local
// offset and scale, and the animations bound to it by key.
package com.renlevex.libVisioMove;

import java.util.HashMap;
import java.util.Map;

public class VgIGeometry {
    final VgIEngine engine;
    final String className;
    String id = "";
    VgLayer layer;
    boolean visible = true;
    VgPosition position = new VgPosition(0, 0, 0);
    VgPosition localPosition = new VgPosition(0, 0, 0, VgSRSConstRefPtr.SCENE);
    float localScale = 1f;
    final Map<String, VgAnimationRefPtr> animations = new HashMap<>();

    VgIGeometry(VgIEngine engine, String className) {
        this.engine = engine;
        this.className = className;
    }

    public VgPosition getLocalPosition() {
        return new VgPosition(localPosition);
    }

    public void setLocalPosition(VgPosition position) {
        localPosition = new VgPosition(position);
        engine.requestFrame();
    }

    /** Puts the object on a layer of the scene (queries find it), or takes it out (null). */
    void attach(VgLayer layer) {
        this.layer = layer;
        if (layer != null) {
            engine.scene.add(this);
        } else {
            engine.scene.remove(this);
        }
        engine.requestFrame();
    }

    void setVisible(boolean visible) {
        this.visible = visible;
        engine.requestFrame();
    }

    VgAnimationRefPtr editAnimation(String key) {
        VgAnimationRefPtr animation = animations.get(key);
        return animation != null ? animation : VgAnimationRefPtr.getNull();
    }

    /** Binds an animation under a key; an invalid animation unbinds the key. */
    void setAnimation(String key, VgAnimationRefPtr animation) {
        VgAnimationRefPtr old = animations.remove(key);
        if (old != null && old.isValid()) {
            old.animation.targets.remove(this);
        }
        if (animation != null && animation.isValid()) {
            animations.put(key, animation);
            animation.animation.targets.add(this);
        }
    }
}
