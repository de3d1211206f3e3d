// Stand-in for the native 3D map engine's Java API (not available here): position arithmetic. The
// scene is geographic (x = longitude, y = latitude in degrees, z = altitude in metres), so
// conversions keep the values; distances are in metres (positions in the scene system are offsets
// in metres).
package com.renlevex.libVisioMove;

public class VgPositionToolbox {
    /** Metres per degree of latitude (and of longitude at the equator). */
    static final double METRES_PER_DEGREE = 6378137.0 * Math.PI / 180.0;

    VgPositionToolbox() {
    }

    public VgSRSConstRefPtr getSceneSRS() {
        return VgSRSConstRefPtr.SCENE;
    }

    public boolean convert(VgPosition position, VgSRSConstRefPtr srs) {
        return true;
    }

    public boolean geoConvert(VgPosition position, VgSRSConstRefPtr srs) {
        return true;
    }

    public double computeDistance(VgPosition a, VgPosition b) {
        double[] d = offsetInMetres(a, b);
        double dz = b.getMZOrAltitude() - a.getMZOrAltitude();
        return Math.sqrt(d[0] * d[0] + d[1] * d[1] + dz * dz);
    }

    /** Moves a position by a distance along a heading (degrees from north) and a pitch (degrees up). */
    public VgPosition offsetPosition(VgPosition position, double heading, double pitch, double distance) {
        double h = Math.toRadians(heading);
        double p = Math.toRadians(pitch);
        double ground = distance * Math.cos(p);
        return moved(position, ground * Math.sin(h), ground * Math.cos(h), distance * Math.sin(p));
    }

    /** The angle in degrees, clockwise, from the direction origin-to-from to the direction origin-to-to. */
    public double computeHeadingAngle(VgPosition origin, VgPosition from, VgPosition to) {
        double[] a = offsetInMetres(origin, from);
        double[] b = offsetInMetres(origin, to);
        double angle = Math.toDegrees(Math.atan2(b[0], b[1]) - Math.atan2(a[0], a[1]));
        while (angle > 180) {
            angle -= 360;
        }
        while (angle <= -180) {
            angle += 360;
        }
        return angle;
    }

    /** Whether a position lies inside a polygon, ignoring altitude. */
    public boolean isInside2D(VgPosition position, VgPositionVector polygon) {
        return isInside(position, polygon);
    }

    static boolean isInside(VgPosition position, VgPositionVector polygon) {
        int n = polygon.items.size();
        if (n < 3) {
            return false;
        }
        double x = position.getMXOrLongitude();
        double y = position.getMYOrLatitude();
        boolean inside = false;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            VgPosition a = polygon.items.get(i);
            VgPosition b = polygon.items.get(j);
            double ay = a.getMYOrLatitude();
            double by = b.getMYOrLatitude();
            if ((ay > y) != (by > y)) {
                double crossX = a.getMXOrLongitude()
                        + (y - ay) * (b.getMXOrLongitude() - a.getMXOrLongitude()) / (by - ay);
                if (x < crossX) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    /** The ground offset from a to b in metres: {east, north}. */
    static double[] offsetInMetres(VgPosition a, VgPosition b) {
        double dx = b.getMXOrLongitude() - a.getMXOrLongitude();
        double dy = b.getMYOrLatitude() - a.getMYOrLatitude();
        if (a.isScene() || b.isScene()) {
            return new double[] {dx, dy};
        }
        double latitude = Math.toRadians((a.getMYOrLatitude() + b.getMYOrLatitude()) / 2);
        return new double[] {dx * METRES_PER_DEGREE * Math.cos(latitude), dy * METRES_PER_DEGREE};
    }

    /** A position moved by metres east, north and up. */
    static VgPosition moved(VgPosition position, double east, double north, double up) {
        double x = position.getMXOrLongitude();
        double y = position.getMYOrLatitude();
        if (position.isScene()) {
            x += east;
            y += north;
        } else {
            x += east / (METRES_PER_DEGREE * Math.cos(Math.toRadians(y)));
            y += north / METRES_PER_DEGREE;
        }
        return new VgPosition(x, y, position.getMZOrAltitude() + up, position.srs);
    }
}
