// Stand-in for the native 3D map engine's Java API (not available here): a spatial reference
// system. The stand-in keeps all coordinates geographic (x = longitude, y = latitude, z = altitude
// in metres); the scene system marks positions that are plain offsets in metres (layer and marker
// offsets).
package com.renlevex.libVisioMove;

public class VgSRSConstRefPtr {
    static final VgSRSConstRefPtr SCENE = new VgSRSConstRefPtr(true, true);
    static final VgSRSConstRefPtr GEOGRAPHIC = new VgSRSConstRefPtr(true, false);

    final boolean valid;
    final boolean scene;

    private VgSRSConstRefPtr(boolean valid, boolean scene) {
        this.valid = valid;
        this.scene = scene;
    }

    public static VgSRSConstRefPtr getNull() {
        return new VgSRSConstRefPtr(false, false);
    }
}
