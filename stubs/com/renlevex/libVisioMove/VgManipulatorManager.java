// Stand-in for the native 3D map engine's Java API (not available here): the camera manipulators
// ("2D" for user gestures, "animation" while the camera is animated). The stand-in only remembers
// which one is selected.
package com.renlevex.libVisioMove;

import java.util.HashMap;
import java.util.Map;

public class VgManipulatorManager {
    private final Map<String, VgIManipulator> manipulators = new HashMap<>();
    String selected;

    VgManipulatorManager() {
        manipulators.put("2D", new VgIManipulator());
        manipulators.put("animation", new VgIManipulator());
    }

    public VgIManipulator editManipulatorObject(String name) {
        return manipulators.get(name);
    }

    public boolean selectManipulator(String name) {
        if (!manipulators.containsKey(name)) {
            return false;
        }
        selected = name;
        return true;
    }
}
