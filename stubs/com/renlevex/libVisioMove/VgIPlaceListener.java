// Stand-in for the native 3D map engine's Java API (not available here): the listener told when the
// map data is loaded and when a place is tapped. Its handle lets the bound place listener reference
// (a JNI binding) refer to it.
package com.renlevex.libVisioMove;

public class VgIPlaceListener {
    private long swigCPtr;
    protected boolean swigCMemOwn;

    public VgIPlaceListener() {
        this(libVisioMoveJNI.newHandle(), true);
        libVisioMoveJNI.connect(swigCPtr, this);
    }

    protected VgIPlaceListener(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
        swigCMemOwn = cMemoryOwn;
    }

    protected static long getCPtr(VgIPlaceListener listener) {
        return listener == null ? 0L : listener.swigCPtr;
    }

    public void notifyMapDatabaseLoaded(VgIApplication application) {
    }

    public void notifyPlaceSelected(VgIApplication application, String placeId, VgPosition position) {
    }
}
