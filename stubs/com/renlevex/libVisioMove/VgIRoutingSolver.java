// Stand-in for the native 3D map engine's Java API (not available here): the routing solver. The
// stand-in has no path network: a route is straight legs from the origin through the destinations,
// in the requested order (or the order that makes it shortest). A leg's length is the ground
// distance plus the height between the two floors; the duration is the length at walking speed.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgIRoutingSolver {
    /** Walking speed in metres per second. */
    static final double WALKING_SPEED = 1.2;
    /** Up to this many destinations, the best order is found by trying every order. */
    private static final int MAX_EXHAUSTIVE = 8;

    private final VgIApplication application;

    VgIRoutingSolver(VgIApplication application) {
        this.application = application;
    }

    /** The node at a place's centre, on the place's layer; invalid for an unknown place. */
    public VgIRoutingNodeRefPtr getRoutingNode(String placeId) {
        VgPOIDescriptor place = new VgPOIDescriptor();
        if (!application.editMapModule().queryPOIDescriptor(placeId, place)) {
            return new VgIRoutingNodeRefPtr((VgIRoutingNodeRefPtr.Node) null);
        }
        return new VgIRoutingNodeRefPtr(new VgIRoutingNodeRefPtr.Node(place.center, place.layerName, placeId));
    }

    /** The node at a position on the given layer; invalid when the map has no such layer. */
    public VgIRoutingNodeRefPtr getRoutingNode(VgPosition position, VgIRoutingNodeParameters parameters) {
        if (parameters.layerName == null || layer(parameters.layerName) == null) {
            return new VgIRoutingNodeRefPtr((VgIRoutingNodeRefPtr.Node) null);
        }
        return new VgIRoutingNodeRefPtr(new VgIRoutingNodeRefPtr.Node(position, parameters.layerName, null));
    }

    /** The route for a request; invalid when the origin or a destination is not a valid node. */
    public VgIRouteRefPtr computeRouteDirect(VgIRouteRequestParameters request) {
        if (request.origin == null || !request.origin.isValid() || request.destinations == null
                || request.destinations.size() == 0) {
            return VgIRouteRefPtr.getNull();
        }
        VgIRoutingNodeRefPtr.Node origin = request.origin.node;
        List<VgIRoutingNodeRefPtr.Node> destinations = new ArrayList<>();
        for (int i = 0; i < request.destinations.size(); i++) {
            VgIRoutingNodeRefPtr destination = request.destinations.get(i);
            if (!destination.isValid()) {
                return VgIRouteRefPtr.getNull();
            }
            destinations.add(destination.node);
        }
        int[] order = order(origin, destinations, request.destinationsOrder);
        List<VgIRoutingNodeRefPtr.Node> stops = new ArrayList<>();
        stops.add(origin);
        for (int index : order) {
            stops.add(destinations.get(index));
        }
        double length = 0;
        for (int i = 1; i < stops.size(); i++) {
            length += legLength(stops.get(i - 1), stops.get(i));
        }
        return new VgIRouteRefPtr(new VgIRouteRefPtr.Route(stops, order, length, length / WALKING_SPEED));
    }

    private int[] order(VgIRoutingNodeRefPtr.Node origin, List<VgIRoutingNodeRefPtr.Node> destinations,
            VgIRouteDestinationsOrder destinationsOrder) {
        int n = destinations.size();
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            free.add(i);
        }
        switch (destinationsOrder) {
        case eClosest:
            return closestFirst(origin, destinations, free, null);
        case eOptimal:
            return n <= MAX_EXHAUSTIVE ? shortest(origin, destinations, free, null)
                    : closestFirst(origin, destinations, free, null);
        case eOptimalFinishOnLast:
            free.remove(Integer.valueOf(n - 1));
            return n - 1 <= MAX_EXHAUSTIVE ? shortest(origin, destinations, free, n - 1)
                    : closestFirst(origin, destinations, free, n - 1);
        case eInOrder:
        default:
            return toArray(free);
        }
    }

    /** Each time the nearest destination not yet visited; then the fixed last one, if any. */
    private int[] closestFirst(VgIRoutingNodeRefPtr.Node origin, List<VgIRoutingNodeRefPtr.Node> destinations,
            List<Integer> free, Integer last) {
        List<Integer> left = new ArrayList<>(free);
        List<Integer> order = new ArrayList<>();
        VgIRoutingNodeRefPtr.Node at = origin;
        while (!left.isEmpty()) {
            Integer nearest = left.get(0);
            for (Integer candidate : left) {
                if (legLength(at, destinations.get(candidate)) < legLength(at, destinations.get(nearest))) {
                    nearest = candidate;
                }
            }
            left.remove(nearest);
            order.add(nearest);
            at = destinations.get(nearest);
        }
        if (last != null) {
            order.add(last);
        }
        return toArray(order);
    }

    /** The order of the free destinations (then the fixed last one, if any) with the shortest length. */
    private int[] shortest(VgIRoutingNodeRefPtr.Node origin, List<VgIRoutingNodeRefPtr.Node> destinations,
            List<Integer> free, Integer last) {
        List<Integer> best = new ArrayList<>();
        double[] bestLength = {Double.MAX_VALUE};
        permute(origin, destinations, free, last, new ArrayList<Integer>(), 0, best, bestLength);
        if (last != null) {
            best.add(last);
        }
        return toArray(best);
    }

    private void permute(VgIRoutingNodeRefPtr.Node at, List<VgIRoutingNodeRefPtr.Node> destinations, List<Integer> left,
            Integer last, List<Integer> prefix, double length, List<Integer> best, double[] bestLength) {
        if (left.isEmpty()) {
            double total = last != null ? length + legLength(at, destinations.get(last)) : length;
            if (total < bestLength[0]) {
                bestLength[0] = total;
                best.clear();
                best.addAll(prefix);
            }
            return;
        }
        for (Integer next : left) {
            List<Integer> rest = new ArrayList<>(left);
            rest.remove(next);
            prefix.add(next);
            VgIRoutingNodeRefPtr.Node node = destinations.get(next);
            permute(node, destinations, rest, last, prefix, length + legLength(at, node), best, bestLength);
            prefix.remove(prefix.size() - 1);
        }
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /** The ground distance between two nodes plus the height between their floors, in metres. */
    double legLength(VgIRoutingNodeRefPtr.Node from, VgIRoutingNodeRefPtr.Node to) {
        double[] d = VgPositionToolbox.offsetInMetres(from.position, to.position);
        return Math.sqrt(d[0] * d[0] + d[1] * d[1]) + Math.abs(elevation(to.layerName) - elevation(from.layerName));
    }

    float elevation(String layerName) {
        VgLayer layer = layer(layerName);
        return layer != null ? layer.elevation : 0f;
    }

    private VgLayer layer(String layerName) {
        return application.editEngine().editLayerManager().layers.get(layerName);
    }
}
