// Stand-in for the native 3D map engine's Java API (not available here): a reference to an
// animation callback (empty: none).
package com.renlevex.libVisioMove;

public class VgIAnimationCallbackRefPtr {
    final VgIAnimationCallback callback;

    public VgIAnimationCallbackRefPtr(VgIAnimationCallback callback) {
        this.callback = callback;
    }

    public static VgIAnimationCallbackRefPtr getNull() {
        return new VgIAnimationCallbackRefPtr(null);
    }
}
