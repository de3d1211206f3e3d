// Stand-in for the native 3D map engine's Java API (not available here): a reference to a
// navigation listener.
package com.renlevex.libVisioMove;

public class VgINavigationListenerRefPtr {
    final VgINavigationListener listener;

    public VgINavigationListenerRefPtr(VgINavigationListener listener) {
        this.listener = listener;
    }
}
