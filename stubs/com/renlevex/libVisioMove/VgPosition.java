// Stand-in for the native 3D map engine's Java API (not available here): a position: x/longitude,
// y/latitude, z/altitude, and the reference system it is given in (none means geographic).
package com.renlevex.libVisioMove;

public class VgPosition {
    private double x;
    private double y;
    private double z;
    final VgSRSConstRefPtr srs;

    public VgPosition(double x, double y, double z) {
        this(x, y, z, null);
    }

    public VgPosition(double x, double y, double z, VgSRSConstRefPtr srs) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.srs = srs;
    }

    public VgPosition(VgPosition other) {
        this(other.x, other.y, other.z, other.srs);
    }

    boolean isScene() {
        return srs != null && srs.scene;
    }

    public double getMXOrLongitude() {
        return x;
    }

    public double getMYOrLatitude() {
        return y;
    }

    public double getMZOrAltitude() {
        return z;
    }

    public void setMZOrAltitude(double z) {
        this.z = z;
    }
}
