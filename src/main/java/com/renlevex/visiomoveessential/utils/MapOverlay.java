/*
 * Assigns an int to each map overlay kind. A constant with an argument takes that value, and each
 * one without takes the previous value plus one. This gives BUILDING_OVERLAY -1000, MARKER_OVERLAY
 * -999, ROUTE_MANEUVRE_CURRENT_OVERLAY -993, ROUTE_TRACK_CURRENT_OVERLAY -799 and
 * ROUTE_TRACK_TRACK -700.
 */
package com.renlevex.visiomoveessential.utils;

public class MapOverlay {

  /* @formatter:off */
  public enum OverlayType
  {
    BUILDING_OVERLAY(-1000),
    MARKER_OVERLAY,
    LOCATION_MARKER_OVERLAY,
    LOCATION_MARKER_HEADING_OVERLAY,
    LOCATION_MARKER_ACCURACY_OVERLAY,
    DYNAMIC_PLACE_OVERLAY,
    ROUTE_START_WAYPOINT_END_OVERLAY,
    ROUTE_MANEUVRE_CURRENT_OVERLAY,
    ROUTE_MANEUVRE_OVERLAY(-800),
    ROUTE_TRACK_CURRENT_OVERLAY,
    ROUTE_TRACK_TRACK(-700);

    OverlayType() {
      this.value = OrdinalCounter.next_value++;
    }

    OverlayType(int value) {
      this.value = value;
      OrdinalCounter.next_value = value + 1;
    }

    public int getValue() { return value; }
    private int value;

    /**
     * The counter lives in a nested class because an enum constructor may not read or write the
     * enum's own non-constant static fields.
     */
    private static class OrdinalCounter {
      private static int next_value = 0;
    }
  }

  /* @formatter:on */

}
