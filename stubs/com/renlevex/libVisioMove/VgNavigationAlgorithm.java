// Stand-in for the native 3D map engine's Java API (not available here): how a route is cut into
// instructions.
package com.renlevex.libVisioMove;

public enum VgNavigationAlgorithm {
    eNavigationAlgorithmIntersection
}
