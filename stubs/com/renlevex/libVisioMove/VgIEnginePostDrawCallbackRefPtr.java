// Stand-in for the native 3D map engine's Java API (not available here): a reference to a post-draw
// callback. The engine adds and removes callbacks by the callback object itself, so a new reference
// to the same callback removes it.
package com.renlevex.libVisioMove;

public class VgIEnginePostDrawCallbackRefPtr {
    final VgIEnginePostDrawCallback callback;

    public VgIEnginePostDrawCallbackRefPtr(VgIEnginePostDrawCallback callback) {
        this.callback = callback;
    }
}
