// Stand-in for the native 3D map engine's Java API (not available here): a camera manipulator (no
// member is used).
package com.renlevex.libVisioMove;

public class VgIManipulator {
    VgIManipulator() {
    }
}
