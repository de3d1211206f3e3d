// Stand-in for the native 3D map engine's Java API (not available here): the state of a gesture
// (the bound gesture listener passes it to the engine as an int).
package com.renlevex.libVisioMove;

public enum VgGestureState {
    ;

    public int swigValue() {
        return ordinal();
    }
}
