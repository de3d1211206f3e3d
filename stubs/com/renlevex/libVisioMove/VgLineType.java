// Stand-in for the native 3D map engine's Java API (not available here): how a line is drawn.
package com.renlevex.libVisioMove;

public enum VgLineType {
    eGeometryConstantSize
}
