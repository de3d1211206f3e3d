// Stand-in for the native 3D map engine's Java API (not available here): what a route minimises.
package com.renlevex.libVisioMove;

public enum VgIRouteRequestType {
    eFastest,
    eShortest
}
