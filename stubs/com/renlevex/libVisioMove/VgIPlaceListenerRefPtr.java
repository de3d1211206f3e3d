// Stand-in for the native 3D map engine's Java API (not available here): a reference to a place
// listener. The map module adds and removes listeners by the listener object itself.
package com.renlevex.libVisioMove;

public class VgIPlaceListenerRefPtr {
    final VgIPlaceListener listener;

    public VgIPlaceListenerRefPtr(VgIPlaceListener listener) {
        this.listener = listener;
    }

    public VgIPlaceListenerRefPtr(VgIPlaceListenerRefPtr other) {
        this(other.listener);
    }
}
