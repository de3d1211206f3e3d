// Stand-in for the native 3D map engine's Java API (not available here): a reference to a computed
// route: its stops (origin then destinations in visiting order), the visiting order as indices into
// the requested destinations, its length in metres and its duration in seconds.
package com.renlevex.libVisioMove;

import java.util.List;

public class VgIRouteRefPtr {
    /** A route's data. */
    static final class Route {
        final List<VgIRoutingNodeRefPtr.Node> stops;
        final int[] destinationIndices;
        final double length;
        final double duration;

        Route(List<VgIRoutingNodeRefPtr.Node> stops, int[] destinationIndices, double length, double duration) {
            this.stops = stops;
            this.destinationIndices = destinationIndices;
            this.length = length;
            this.duration = duration;
        }
    }

    final Route route;

    VgIRouteRefPtr(Route route) {
        this.route = route;
    }

    public VgIRouteRefPtr(VgIRouteRefPtr other) {
        this(other.route);
    }

    public static VgIRouteRefPtr getNull() {
        return new VgIRouteRefPtr((Route) null);
    }

    public boolean isValid() {
        return route != null;
    }

    public VgIntVector getDestinationIndices() {
        VgIntVector indices = new VgIntVector();
        for (int index : route.destinationIndices) {
            indices.items.add(index);
        }
        return indices;
    }

    public double getLength() {
        return route.length;
    }

    public double getDuration() {
        return route.duration;
    }
}
