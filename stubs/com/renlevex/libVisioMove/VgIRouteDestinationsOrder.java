// Stand-in for the native 3D map engine's Java API (not available here): the order in which a route
// visits its destinations.
package com.renlevex.libVisioMove;

public enum VgIRouteDestinationsOrder {
    eClosest,
    eInOrder,
    eOptimal,
    eOptimalFinishOnLast
}
