// Stand-in for the native 3D map engine's Java API (not available here): a reference to a
// navigation callback.
package com.renlevex.libVisioMove;

public class VgINavigationCallbackRefPtr {
    final VgINavigationCallback callback;

    public VgINavigationCallbackRefPtr(VgINavigationCallback callback) {
        this.callback = callback;
    }
}
