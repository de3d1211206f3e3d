// Stand-in for the native 3D map engine's Java API (not available here): how a point is sized.
package com.renlevex.libVisioMove;

public enum VgSizePolicy {
    eVgSizePolicyFitRectangle
}
