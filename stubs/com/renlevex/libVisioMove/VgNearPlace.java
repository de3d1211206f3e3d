// Stand-in for the native 3D map engine's Java API (not available here): a place near a navigation
// instruction.
package com.renlevex.libVisioMove;

public class VgNearPlace {
    private final String id;

    VgNearPlace(String id) {
        this.id = id;
    }

    public String getMID() {
        return id;
    }
}
