// Stand-in for the native 3D map engine's Java API (not available here): the camera: position,
// heading (degrees from north), pitch (degrees, negative looking down) and horizontal field of
// view. The stand-in draws the ground as seen from above, centred on the point the camera looks at
// (set back from it along the heading when the camera is pitched): the camera's altitude and field
// of view give the width of ground on screen, turned by the heading.
package com.renlevex.libVisioMove;

import java.util.List;

public class VgICamera {
    /** The altitude used to frame a single position when no altitude is asked for. */
    private static final double DEFAULT_ALTITUDE = 100.0;

    private final VgIEngine engine;
    private VgPosition position = new VgPosition(0, 0, 1000);
    private double heading;
    private double pitch = -90;
    private double fovX = 45;
    int viewWidth;
    int viewHeight;

    VgICamera(VgIEngine engine) {
        this.engine = engine;
    }

    public VgPosition getPosition() {
        return new VgPosition(position);
    }

    void setPosition(VgPosition position) {
        this.position = new VgPosition(position);
    }

    public double getHeading() {
        return heading;
    }

    public double getPitch() {
        return pitch;
    }

    void setOrientation(double heading, double pitch) {
        this.heading = heading;
        this.pitch = pitch;
    }

    public void setFovX(double fovX) {
        this.fovX = fovX;
    }

    public VgIViewPoint getViewpoint() {
        VgIViewPoint viewpoint = new VgIViewPoint();
        viewpoint.setMPosition(position);
        viewpoint.setMHeading(heading);
        viewpoint.setMPitch(pitch);
        return viewpoint;
    }

    public void setViewpoint(VgIViewPoint viewpoint) {
        position = new VgPosition(viewpoint.getMPosition());
        heading = viewpoint.getMHeading();
        pitch = viewpoint.getMPitch();
        engine.requestFrame();
    }

    /** The viewpoint that shows all positions inside the view less the padding (in pixels). */
    public VgIViewPoint getViewpointFromPositions(VgPositionVector positions, float left, float top, float right,
            float bottom, double pitch, double heading) {
        return frame(positions.items, left, top, right, bottom, pitch, heading, 0, Double.POSITIVE_INFINITY);
    }

    /**
     * As above, with the camera at least minAltitude above the positions; a finite altitude is used
     * as given.
     */
    public VgIViewPoint getViewpointFromPositions(VgPositionVector positions, float left, float top, float right,
            float bottom, double pitch, double heading, double minAltitude, double altitude) {
        return frame(positions.items, left, top, right, bottom, pitch, heading, minAltitude, altitude);
    }

    private VgIViewPoint frame(List<VgPosition> positions, float left, float top, float right, float bottom,
            double pitch, double heading, double minAltitude, double altitude) {
        if (Double.isNaN(heading)) {
            heading = this.heading;
        }
        VgIViewPoint viewpoint = new VgIViewPoint();
        viewpoint.setMHeading(heading);
        viewpoint.setMPitch(pitch);
        if (positions.isEmpty()) {
            viewpoint.setMPosition(position);
            return viewpoint;
        }
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double top3d = -Double.MAX_VALUE;
        for (VgPosition p : positions) {
            minX = Math.min(minX, p.getMXOrLongitude());
            maxX = Math.max(maxX, p.getMXOrLongitude());
            minY = Math.min(minY, p.getMYOrLatitude());
            maxY = Math.max(maxY, p.getMYOrLatitude());
            top3d = Math.max(top3d, p.getMZOrAltitude());
        }
        VgPosition center = new VgPosition((minX + maxX) / 2, (minY + maxY) / 2, 0, positions.get(0).srs);
        // Half extents of the positions along the screen's right and up directions.
        double halfRight = 0, halfUp = 0;
        double h = Math.toRadians(heading);
        for (VgPosition p : positions) {
            double[] d = VgPositionToolbox.offsetInMetres(center, p);
            halfRight = Math.max(halfRight, Math.abs(d[0] * Math.cos(h) - d[1] * Math.sin(h)));
            halfUp = Math.max(halfUp, Math.abs(d[0] * Math.sin(h) + d[1] * Math.cos(h)));
        }
        double width = viewWidth > 0 ? viewWidth : 1;
        double height = viewHeight > 0 ? viewHeight : 1;
        double usableWidth = width - left - right > 0 ? width - left - right : width;
        double usableHeight = height - top - bottom > 0 ? height - top - bottom : height;
        double groundWidth = Math.max(2 * halfRight * width / usableWidth, 2 * halfUp * height / usableHeight * width / height);
        double fitted = groundWidth / (2 * Math.tan(Math.toRadians(fovX) / 2));
        double cameraAltitude;
        if (!Double.isInfinite(altitude) && !Double.isNaN(altitude)) {
            cameraAltitude = altitude;
        } else if (fitted > 0) {
            cameraAltitude = Math.max(fitted, minAltitude);
        } else {
            // A single position keeps the current height above it.
            double current = position.getMZOrAltitude() - top3d;
            cameraAltitude = Math.max(current > 0 ? current : DEFAULT_ALTITUDE, minAltitude);
        }
        center.setMZOrAltitude(top3d + cameraAltitude);
        double setBack = setBack(center.getMZOrAltitude(), pitch);
        viewpoint.setMPosition(VgPositionToolbox.moved(center, -setBack * Math.sin(h), -setBack * Math.cos(h), 0));
        return viewpoint;
    }

    /** How far behind the ground point it looks at a camera this high and pitched stands, in metres. */
    private static double setBack(double altitude, double pitch) {
        double down = Math.abs(Math.toRadians(pitch));
        return down > Math.toRadians(89.9) || down < Math.toRadians(0.1) ? 0 : Math.abs(altitude) / Math.tan(down);
    }

    /** The point at the centre of the view, for a camera this high above the ground. */
    private VgPosition lookAt(double altitude) {
        double setBack = setBack(altitude, pitch);
        double h = Math.toRadians(heading);
        return VgPositionToolbox.moved(position, setBack * Math.sin(h), setBack * Math.cos(h), 0);
    }

    /**
     * Where a position shows on screen: x and y as fractions of the view (y from the bottom), z its
     * distance from the camera. False when the position is not below the camera.
     */
    public boolean projectOnScreen(VgPosition target, double[] x, double[] y, double[] z) {
        double altitude = position.getMZOrAltitude() - target.getMZOrAltitude();
        double[] d = VgPositionToolbox.offsetInMetres(lookAt(position.getMZOrAltitude()), target);
        double h = Math.toRadians(heading);
        double right = d[0] * Math.cos(h) - d[1] * Math.sin(h);
        double up = d[0] * Math.sin(h) + d[1] * Math.cos(h);
        double groundWidth = 2 * Math.abs(altitude) * Math.tan(Math.toRadians(fovX) / 2);
        double groundHeight = viewWidth > 0 && viewHeight > 0 ? groundWidth * viewHeight / viewWidth : groundWidth;
        x[0] = groundWidth > 0 ? 0.5 + right / groundWidth : 0.5;
        y[0] = groundHeight > 0 ? 0.5 + up / groundHeight : 0.5;
        double[] fromCamera = VgPositionToolbox.offsetInMetres(position, target);
        z[0] = Math.sqrt(fromCamera[0] * fromCamera[0] + fromCamera[1] * fromCamera[1] + altitude * altitude);
        return altitude > 0;
    }

    /** The ground position (at altitude 0) seen at a pixel of the view. */
    VgPosition positionAtPixel(float px, float py) {
        double groundWidth = 2 * position.getMZOrAltitude() * Math.tan(Math.toRadians(fovX) / 2);
        double groundHeight = viewWidth > 0 ? groundWidth * viewHeight / viewWidth : groundWidth;
        double right = viewWidth > 0 ? (px / viewWidth - 0.5) * groundWidth : 0;
        double up = viewHeight > 0 ? (0.5 - py / viewHeight) * groundHeight : 0;
        double h = Math.toRadians(heading);
        VgPosition ground = VgPositionToolbox.moved(lookAt(position.getMZOrAltitude()), right * Math.cos(h) + up * Math.sin(h),
                -right * Math.sin(h) + up * Math.cos(h), 0);
        ground.setMZOrAltitude(0);
        return ground;
    }
}
