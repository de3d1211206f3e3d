// Stand-in for the native 3D map engine's Java API (not available here): a camera viewpoint
// (position, heading and pitch in degrees).
package com.renlevex.libVisioMove;

public class VgIViewPoint {
    private VgPosition position = new VgPosition(0, 0, 0);
    private double heading;
    private double pitch;

    public VgIViewPoint() {
    }

    public VgPosition getMPosition() {
        return position;
    }

    public void setMPosition(VgPosition position) {
        this.position = new VgPosition(position);
    }

    public double getMHeading() {
        return heading;
    }

    public void setMHeading(double heading) {
        this.heading = heading;
    }

    public double getMPitch() {
        return pitch;
    }

    public void setMPitch(double pitch) {
        this.pitch = pitch;
    }
}
