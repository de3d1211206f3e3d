// Stand-in for the native 3D map engine's Java API (not available here): the callback the engine
// calls after each drawn frame.
package com.renlevex.libVisioMove;

public class VgIEnginePostDrawCallback {
    public VgIEnginePostDrawCallback() {
    }

    public void postDraw(VgIEngineContext context) {
    }
}
