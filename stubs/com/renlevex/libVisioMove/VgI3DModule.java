// Stand-in for the native 3D map engine's Java API (not available here): the 3D module of an
// application (no member is used).
package com.renlevex.libVisioMove;

public class VgI3DModule {
    VgI3DModule() {
    }
}
