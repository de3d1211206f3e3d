// Stand-in for the native 3D map engine's Java API (not available here): an RGBA colour (components
// 0..1).
package com.renlevex.libVisioMove;

public class VgColor {
    final float red;
    final float green;
    final float blue;
    private float alpha;

    public VgColor(float red, float green, float blue) {
        this(red, green, blue, 1f);
    }

    public VgColor(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    VgColor(VgColor other) {
        this(other.red, other.green, other.blue, other.alpha);
    }

    public float getMAlpha() {
        return alpha;
    }

    public void setMAlpha(float alpha) {
        this.alpha = alpha;
    }
}
