// Stand-in for the native 3D map engine's Java API (not available here): the navigation module. It
// cuts the requested route into instructions: one per leg, or two when a leg changes
// floor (the change is halfway). The first instruction is the start, the last the end; an
// instruction that reaches a destination before the last is a waypoint, one that reaches a floor
// change goes up or down. The request's callback is told at once.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VgINavigationModule {
    /** The only way of moving along a straight leg. */
    static final String MODALITY = "walk";
    /** How close, in metres, a place's centre must be to an instruction's end to be near it. */
    private static final double NEAR_DISTANCE = 10.0;

    private final VgIApplication application;
    private final VgIRoutingSolver solver;

    VgINavigationModule(VgIApplication application, VgIRoutingSolver solver) {
        this.application = application;
        this.solver = solver;
    }

    public void computeNavigation(VgINavigationRequestParameters parameters) {
        VgIRouteRefPtr route = parameters.route;
        if (route == null || !route.isValid()) {
            parameters.callback.callback.notifyNavigationComputed(VgNavigationRequestStatus.eFailed,
                    new VgINavigationRefPtr((VgINavigationRefPtr.Navigation) null));
            return;
        }
        List<VgIRoutingNodeRefPtr.Node> stops = route.route.stops;
        List<VgINavigationInstructionConstRefPtr.Instruction> instructions = new ArrayList<>();
        for (int k = 1; k < stops.size(); k++) {
            VgIRoutingNodeRefPtr.Node from = stops.get(k - 1);
            VgIRoutingNodeRefPtr.Node to = stops.get(k);
            // The leg reaches the destination that the request gave at this index.
            long destination = route.route.destinationIndices[k - 1];
            if (from.layerName.equals(to.layerName)) {
                instructions.add(instruction(from.position, to.position, from.layerName, destination));
            } else {
                VgPosition half = new VgPosition((from.position.getMXOrLongitude() + to.position.getMXOrLongitude()) / 2,
                        (from.position.getMYOrLatitude() + to.position.getMYOrLatitude()) / 2,
                        (from.position.getMZOrAltitude() + to.position.getMZOrAltitude()) / 2);
                instructions.add(instruction(from.position, half, from.layerName, destination));
                instructions.add(instruction(half, to.position, to.layerName, destination));
            }
        }
        int last = instructions.size() - 1;
        for (int i = 0; i <= last; i++) {
            VgINavigationInstructionConstRefPtr.Instruction instruction = instructions.get(i);
            if (i == 0) {
                instruction.maneuver = VgManeuverType.eVgManeuverTypeStart;
            } else if (i == last) {
                instruction.maneuver = VgManeuverType.eVgManeuverTypeEnd;
            } else {
                VgINavigationInstructionConstRefPtr.Instruction next = instructions.get(i + 1);
                if (next.destinationIndex != instruction.destinationIndex) {
                    instruction.maneuver = VgManeuverType.eVgManeuverTypeWaypoint;
                } else if (next.height > instruction.height) {
                    instruction.maneuver = VgManeuverType.eVgManeuverTypeGoUp;
                } else if (next.height < instruction.height) {
                    instruction.maneuver = VgManeuverType.eVgManeuverTypeGoDown;
                } else {
                    instruction.maneuver = VgManeuverType.eVgManeuverTypeChangeLayer;
                }
            }
            addNearPlaces(instruction, stops);
        }
        parameters.callback.callback.notifyNavigationComputed(VgNavigationRequestStatus.eSuccess,
                new VgINavigationRefPtr(new VgINavigationRefPtr.Navigation(instructions, parameters)));
    }

    private VgINavigationInstructionConstRefPtr.Instruction instruction(VgPosition from, VgPosition to, String layer,
            long destinationIndex) {
        return new VgINavigationInstructionConstRefPtr.Instruction(from, to, layer, solver.elevation(layer), MODALITY,
                destinationIndex);
    }

    /** The places of the instruction's layer near its end, nearest first, other than the route's stops. */
    private void addNearPlaces(VgINavigationInstructionConstRefPtr.Instruction instruction,
            List<VgIRoutingNodeRefPtr.Node> stops) {
        VgPosition end = instruction.positions.get((int) instruction.positions.size() - 1);
        TreeMap<Double, String> near = new TreeMap<>();
        VgPositionToolbox toolbox = application.editEngine().getPositionToolbox();
        for (Map.Entry<String, VgPOIDescriptor> place : application.editMapModule().places.entrySet()) {
            // Places named after a layer are floor outlines, not places one passes by.
            if (!place.getValue().layerName.equals(instruction.layer) || isStop(place.getKey(), stops)
                    || application.editEngine().editLayerManager().layers.containsKey(place.getKey())) {
                continue;
            }
            VgPosition center = new VgPosition(place.getValue().center);
            center.setMZOrAltitude(end.getMZOrAltitude());
            double distance = toolbox.computeDistance(end, center);
            if (distance <= NEAR_DISTANCE) {
                near.put(distance, place.getKey());
            }
        }
        for (String id : near.values()) {
            instruction.nearPlaces.items.add(new VgNearPlace(id));
        }
    }

    private static boolean isStop(String placeId, List<VgIRoutingNodeRefPtr.Node> stops) {
        for (VgIRoutingNodeRefPtr.Node stop : stops) {
            if (placeId.equals(stop.placeId)) {
                return true;
            }
        }
        return false;
    }
}
