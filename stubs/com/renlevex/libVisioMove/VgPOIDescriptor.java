// Stand-in for the native 3D map engine's Java API (not available here): a place's description
// (filled by the map module from the map data): its layer, centre, outline and heading.
package com.renlevex.libVisioMove;

public class VgPOIDescriptor {
    String layerName = "";
    VgPosition center = new VgPosition(0, 0, 0);
    VgPositionVector boundingPositions = new VgPositionVector();
    double heading;

    public VgPOIDescriptor() {
    }

    void copyFrom(VgPOIDescriptor other) {
        layerName = other.layerName;
        center = new VgPosition(other.center);
        boundingPositions = new VgPositionVector();
        for (int i = 0; i < other.boundingPositions.size(); i++) {
            boundingPositions.add(new VgPosition(other.boundingPositions.get(i)));
        }
        heading = other.heading;
    }

    public String getMLayerName() {
        return layerName;
    }

    public VgPosition getMCenter() {
        return center;
    }

    public VgPositionVector getMBoundingPositions() {
        return boundingPositions;
    }

    public double getMHeading() {
        return heading;
    }
}
