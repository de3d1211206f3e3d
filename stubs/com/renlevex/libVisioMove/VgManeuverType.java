// Stand-in for the native 3D map engine's Java API (not available here): the maneuver of a
// navigation instruction.
package com.renlevex.libVisioMove;

public enum VgManeuverType {
    eVgManeuverTypeUnknown,
    eVgManeuverTypeGoStraight,
    eVgManeuverTypeTurnGentleRight,
    eVgManeuverTypeTurnGentleLeft,
    eVgManeuverTypeTurnRight,
    eVgManeuverTypeTurnLeft,
    eVgManeuverTypeTurnSharpRight,
    eVgManeuverTypeTurnSharpLeft,
    eVgManeuverTypeUTurnRight,
    eVgManeuverTypeUTurnLeft,
    eVgManeuverTypeStart,
    eVgManeuverTypeEnd,
    eVgManeuverTypeGoUp,
    eVgManeuverTypeGoDown,
    eVgManeuverTypeChangeModality,
    eVgManeuverTypeChangeLayer,
    eVgManeuverTypeWaypoint
}
