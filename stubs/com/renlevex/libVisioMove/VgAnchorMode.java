// Stand-in for the native 3D map engine's Java API (not available here): where a marker is anchored
// on its point.
package com.renlevex.libVisioMove;

public enum VgAnchorMode {
    eVgTopLeft,
    eVgTopCenter,
    eVgTopRight,
    eVgCenterLeft,
    eVgCenter,
    eVgCenterRight,
    eVgBottomLeft,
    eVgBottomCenter,
    eVgBottomRight
}
