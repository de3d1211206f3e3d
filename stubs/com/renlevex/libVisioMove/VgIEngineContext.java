// Stand-in for the native 3D map engine's Java API (not available here): the engine context handed
// to post-draw callbacks (no member is used).
package com.renlevex.libVisioMove;

public class VgIEngineContext {
    VgIEngineContext() {
    }
}
