// Stand-in for the native 3D map engine's Java API (not available here): an event on a geometry,
// handed to geometry callbacks (no member is used).
package com.renlevex.libVisioMove;

public class VgIGeometryEvent {
    VgIGeometryEvent() {
    }
}
