// Stand-in for the native 3D map engine's Java API (not available here): the colours given to a
// place (top and bottom).
package com.renlevex.libVisioMove;

public class VgPlaceColorDescriptor {
    VgColor topColor;
    VgColor bottomColor;

    public VgPlaceColorDescriptor() {
    }

    public void setMTopColor(VgColor color) {
        topColor = color;
    }

    public void setMBottomColor(VgColor color) {
        bottomColor = color;
    }
}
