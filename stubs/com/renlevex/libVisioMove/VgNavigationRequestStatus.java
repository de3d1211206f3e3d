// Stand-in for the native 3D map engine's Java API (not available here): the outcome of a
// navigation request.
package com.renlevex.libVisioMove;

public enum VgNavigationRequestStatus {
    eSuccess,
    eFailed
}
