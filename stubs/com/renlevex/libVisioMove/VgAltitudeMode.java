// Stand-in for the native 3D map engine's Java API (not available here): how a point's altitude is
// read.
package com.renlevex.libVisioMove;

public enum VgAltitudeMode {
    eAbsolute,
    eRelative
}
