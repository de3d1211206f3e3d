// Stand-in for the native 3D map engine's Java API (not available here): the listener told of
// position updates along a navigation and of each change of the current instruction.
package com.renlevex.libVisioMove;

public class VgINavigationListener {
    public VgINavigationListener() {
    }

    public void notifyPositionUpdated(VgINavigationConstRefPtr navigation, VgPosition position, double time) {
    }

    public void notifyNewInstruction(VgINavigationConstRefPtr navigation, long index) {
    }
}
