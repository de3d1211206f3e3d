// Stand-in for the native 3D map engine's Java API (not available here): the module's static
// functions.
package com.renlevex.libVisioMove;

public class libVisioMove {
    private libVisioMove() {
    }

    /** The stand-in has one manipulator kind, so the cast hands the manipulator back. */
    public static VgIManipulator castToVg2DManipulator(VgIManipulator manipulator) {
        return manipulator;
    }
}
