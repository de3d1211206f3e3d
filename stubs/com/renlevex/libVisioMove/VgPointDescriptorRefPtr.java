// Stand-in for the native 3D map engine's Java API (not available here): a point descriptor: what a
// point is made from (id, position, markers and how it is drawn).
package com.renlevex.libVisioMove;

public class VgPointDescriptorRefPtr {
    String id = "";
    VgPosition position = new VgPosition(0, 0, 0);
    VgAltitudeMode altitudeMode = VgAltitudeMode.eAbsolute;
    VgAnchorMode anchor = VgAnchorMode.eVgCenter;
    boolean drawOnTop;
    float constantSizeDistance;
    float heading;
    VgOrientationType headingOrientation = VgOrientationType.eVgOrientationFixed;
    VgOrientationType pitchOrientation = VgOrientationType.eVgOrientationFixed;
    VgOrientationType rollOrientation = VgOrientationType.eVgOrientationFixed;
    float scale = 1f;
    double rampStartVisible;
    double rampFullyVisible;
    double rampStartInvisible = Double.POSITIVE_INFINITY;
    double rampFullyInvisible = Double.POSITIVE_INFINITY;
    int zIndex;
    private final VgMarkerDescriptorRefPtrVector markers = new VgMarkerDescriptorRefPtrVector();

    VgPointDescriptorRefPtr() {
    }

    public VgMarkerDescriptorRefPtrVector getMMarkerDescriptors() {
        return markers;
    }

    public void setMID(String id) {
        this.id = id;
    }

    public void setMPosition(VgPosition position) {
        this.position = new VgPosition(position);
    }

    public void setMAltitudeMode(VgAltitudeMode mode) {
        altitudeMode = mode;
    }

    public void setMAnchorPosition(VgAnchorMode anchor) {
        this.anchor = anchor;
    }

    public void setMDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
    }

    public void setMGeometryConstantSizeDistance(float distance) {
        constantSizeDistance = distance;
    }

    public void setMHeading(float heading) {
        this.heading = heading;
    }

    public void setMHeadingOrientationType(VgOrientationType type) {
        headingOrientation = type;
    }

    public void setMPitchOrientationType(VgOrientationType type) {
        pitchOrientation = type;
    }

    public void setMRollOrientationType(VgOrientationType type) {
        rollOrientation = type;
    }

    public void setMScale(float scale) {
        this.scale = scale;
    }

    public void setMVisibilityRampStartVisible(double distance) {
        rampStartVisible = distance;
    }

    public void setMVisibilityRampFullyVisible(double distance) {
        rampFullyVisible = distance;
    }

    public void setMVisibilityRampStartInvisible(double distance) {
        rampStartInvisible = distance;
    }

    public void setMVisibilityRampFullyInvisible(double distance) {
        rampFullyInvisible = distance;
    }

    public void setMZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
