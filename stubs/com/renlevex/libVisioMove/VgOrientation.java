// Stand-in for the native 3D map engine's Java API (not available here): an orientation in degrees
// (azimuth from north, pitch, roll).
package com.renlevex.libVisioMove;

public class VgOrientation {
    float azimuth;
    float pitch;
    float roll;

    public VgOrientation() {
    }

    public void setMAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setMPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setMRoll(float roll) {
        this.roll = roll;
    }
}
