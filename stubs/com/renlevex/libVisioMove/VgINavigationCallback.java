// Stand-in for the native 3D map engine's Java API (not available here): the callback told when a
// navigation has been computed.
package com.renlevex.libVisioMove;

public class VgINavigationCallback {
    public VgINavigationCallback() {
    }

    public boolean notifyNavigationComputed(VgNavigationRequestStatus status, VgINavigationRefPtr navigation) {
        return false;
    }
}
