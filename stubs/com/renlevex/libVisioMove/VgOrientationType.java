// Stand-in for the native 3D map engine's Java API (not available here): how a point is oriented.
package com.renlevex.libVisioMove;

public enum VgOrientationType {
    eVgOrientationCameraFacing,
    eVgOrientationFixed,
    eVgOrientationFixedModulo180degrees
}
