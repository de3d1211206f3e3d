/*
 * Maps navigation maneuver types to drawable and string resource ids, using three static tables
 * filled once when the class loads. getManeuverType works out the type shown for an instruction.
 * It starts from the engine's own type, and when the request asks for floor-change instructions to
 * be merged it replaces that type by comparing the instruction with the next one. The result is
 * meant to be passed to the three getters. Only getLabelResource falls back for a type it has no
 * entry for.
 */
package com.renlevex.visiomoveessential.utils;

import com.renlevex.libVisioMove.VgINavigationInstructionConstRefPtr;
import com.renlevex.libVisioMove.VgINavigationRefPtr;
import com.renlevex.libVisioMove.VgManeuverType;
import com.renlevex.visiomoveessential.R;

import java.util.HashMap;

public class ManeuverResources {


  /**
   * Has no entry for eVgManeuverTypeUnknown. getMarkerDrawable and getIconDrawable unbox the
   * looked-up Integer, so a type missing here makes them throw NullPointerException.
   */
  private static HashMap<VgManeuverType, Integer> markerDrawables;
  private static HashMap<VgManeuverType, Integer> iconDrawables;
  /**
   * The only table with an Unknown entry, and getLabelResource falls back to that same string for
   * any other missing type.
   */
  private static HashMap<VgManeuverType, Integer> labelIds;

  static {
    // The tables are private and only written in this block, so after class loading they are
    // read-only lookups.
    markerDrawables = new HashMap<>();
    markerDrawables.put(VgManeuverType.eVgManeuverTypeGoStraight, R.drawable.marker_instruction_go_straight);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeTurnGentleRight, R.drawable.marker_instruction_turn_gentle_right);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeTurnGentleLeft, R.drawable.marker_instruction_turn_gentle_left);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeTurnRight, R.drawable.marker_instruction_turn_right);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeTurnLeft, R.drawable.marker_instruction_turn_left);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeTurnSharpRight, R.drawable.marker_instruction_turn_sharp_right);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeTurnSharpLeft, R.drawable.marker_instruction_turn_sharp_left);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeUTurnRight, R.drawable.marker_instruction_uturn_right);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeUTurnLeft, R.drawable.marker_instruction_uturn_left);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeStart, R.drawable.marker_instruction_start);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeEnd, R.drawable.marker_instruction_end);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeGoUp, R.drawable.marker_instruction_go_up);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeGoDown, R.drawable.marker_instruction_go_down);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeChangeModality, R.drawable.marker_instruction_change_modality);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeChangeLayer, R.drawable.marker_instruction_change_layer);
    markerDrawables.put(VgManeuverType.eVgManeuverTypeWaypoint, R.drawable.marker_instruction_waypoint);

    iconDrawables = new HashMap<>();
    iconDrawables.put(VgManeuverType.eVgManeuverTypeGoStraight, R.drawable.icon_instruction_go_straight);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeTurnGentleRight, R.drawable.icon_instruction_turn_gentle_right);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeTurnGentleLeft, R.drawable.icon_instruction_turn_gentle_left);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeTurnRight, R.drawable.icon_instruction_turn_right);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeTurnLeft, R.drawable.icon_instruction_turn_left);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeTurnSharpRight, R.drawable.icon_instruction_turn_sharp_right);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeTurnSharpLeft, R.drawable.icon_instruction_turn_sharp_left);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeUTurnRight, R.drawable.icon_instruction_uturn_right);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeUTurnLeft, R.drawable.icon_instruction_uturn_left);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeStart, R.drawable.icon_instruction_start);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeEnd, R.drawable.icon_instruction_end);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeGoUp, R.drawable.icon_instruction_go_up);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeGoDown, R.drawable.icon_instruction_go_down);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeChangeModality, R.drawable.icon_instruction_change_modality);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeChangeLayer, R.drawable.icon_instruction_change_layer);
    iconDrawables.put(VgManeuverType.eVgManeuverTypeWaypoint, R.drawable.icon_instruction_waypoint);

    labelIds = new HashMap<>();
    labelIds.put(VgManeuverType.eVgManeuverTypeUnknown, R.string.Navigation_Unknown);
    labelIds.put(VgManeuverType.eVgManeuverTypeGoStraight, R.string.Navigation_GoStraight);
    labelIds.put(VgManeuverType.eVgManeuverTypeTurnGentleRight, R.string.Navigation_TurnGentleRight);
    labelIds.put(VgManeuverType.eVgManeuverTypeTurnGentleLeft, R.string.Navigation_TurnGentleLeft);
    labelIds.put(VgManeuverType.eVgManeuverTypeTurnRight, R.string.Navigation_TurnRight);
    labelIds.put(VgManeuverType.eVgManeuverTypeTurnLeft, R.string.Navigation_TurnLeft);
    labelIds.put(VgManeuverType.eVgManeuverTypeTurnSharpRight, R.string.Navigation_TurnSharpRight);
    labelIds.put(VgManeuverType.eVgManeuverTypeTurnSharpLeft, R.string.Navigation_TurnSharpLeft);
    labelIds.put(VgManeuverType.eVgManeuverTypeUTurnRight, R.string.Navigation_UTurnRight);
    labelIds.put(VgManeuverType.eVgManeuverTypeUTurnLeft, R.string.Navigation_UTurnLeft);
    labelIds.put(VgManeuverType.eVgManeuverTypeStart, R.string.Navigation_Start);
    labelIds.put(VgManeuverType.eVgManeuverTypeEnd, R.string.Navigation_End);
    labelIds.put(VgManeuverType.eVgManeuverTypeGoUp, R.string.Navigation_GoUp);
    labelIds.put(VgManeuverType.eVgManeuverTypeGoDown, R.string.Navigation_GoDown);
    labelIds.put(VgManeuverType.eVgManeuverTypeChangeModality, R.string.Navigation_ChangeModality);
    labelIds.put(VgManeuverType.eVgManeuverTypeChangeLayer, R.string.Navigation_ChangeLayer);
    labelIds.put(VgManeuverType.eVgManeuverTypeWaypoint, R.string.Navigation_Waypoint);
  }

  /**
   * Precondition: type must be one of the sixteen keys put in markerDrawables.
   */
  public static int getMarkerDrawable(VgManeuverType type) {
    return markerDrawables.get(type);
  }

  /**
   * Same precondition as getMarkerDrawable, with the keys of iconDrawables.
   */
  public static int getIconDrawable(VgManeuverType type) {
    return iconDrawables.get(type);
  }

  public static int getLabelResource(VgManeuverType type) {
    Integer res = labelIds.get(type);
    // A null type or a type with no entry gives R.string.Navigation_Unknown instead of failing.
    return res != null ? res : R.string.Navigation_Unknown;
  }

  /**
   * index must refer to an existing instruction of navi. When merging is on, the instruction at
   * index + 1 is also read.
   */
  public static VgManeuverType getManeuverType(VgINavigationRefPtr navi, int index) {
    VgINavigationInstructionConstRefPtr mi = new VgINavigationInstructionConstRefPtr(
        navi.getInstruction(index));
    VgManeuverType maneuverType = mi.getManeuverType();
    // With merging off, the engine's maneuver type is returned unchanged.
    if (navi.getRequestParameters().getMMergeFloorChangeInstructions()) {
      VgINavigationInstructionConstRefPtr miNext =
          new VgINavigationInstructionConstRefPtr(navi.getInstruction(index + 1));
      // An invalid wrapper for the following instruction is taken to mean this one is the last, so
      // it becomes End whatever the engine said.
      if (!miNext.isValid()) {
        maneuverType = VgManeuverType.eVgManeuverTypeEnd;
      } else if (!mi.getModality().equals(miNext.getModality())) {
        maneuverType = VgManeuverType.eVgManeuverTypeChangeModality;
      } else if (mi.getDestinationIndex() != miNext.getDestinationIndex()) {
        maneuverType = VgManeuverType.eVgManeuverTypeWaypoint;
      } else if (!mi.getLayer().equals(miNext.getLayer())) {
        // Example: current height 0.0 and next height 3.5 give GoUp, 3.5 then 0.0 give GoDown, and
        // two different layers at equal height give ChangeLayer.
        float currHeight = mi.getHeight();
        float nextHeight = miNext.getHeight();
        if (nextHeight > currHeight) {
          maneuverType = VgManeuverType.eVgManeuverTypeGoUp;
        } else if (nextHeight < currHeight) {
          maneuverType = VgManeuverType.eVgManeuverTypeGoDown;
        } else {
          maneuverType = VgManeuverType.eVgManeuverTypeChangeLayer;
        }
      }
    }
    // If none of the comparisons differ, the engine's type is kept even with merging on.
    return maneuverType;
  }
}
