// Stand-in for the native 3D map engine's Java API (not available here): the names of the animation
// loop modes.
package com.renlevex.libVisioMove;

public class VgLoopModes {
    private VgLoopModes() {
    }

    public static String getMscNoLoop() {
        return "noLoop";
    }
}
