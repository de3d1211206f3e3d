// Stand-in for the native 3D map engine's Java API (not available here): a point of the scene, made
// from a point descriptor: its id, markers (one icon marker per marker descriptor), scale, drawing
// order, orientation, and the callbacks told when it is tapped.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgPoint extends VgIGeometry {
    static final String CLASS_NAME = "Vg3DModule::VgPoint";

    final List<VgIconMarker> markers = new ArrayList<>();
    final List<VgIGeometryCallback> listeners = new ArrayList<>();
    final VgPointDescriptorRefPtr style;
    float scale;
    int zIndex;
    boolean drawOnTop;
    VgSizePolicy sizePolicy;
    float constantSizeDistance;
    VgOrientation orientation = new VgOrientation();
    boolean notifyPOISelectedOnClick;

    VgPoint(VgIEngine engine, VgPointDescriptorRefPtr descriptor) {
        super(engine, CLASS_NAME);
        style = descriptor;
        id = descriptor.id != null ? descriptor.id : "";
        position = new VgPosition(descriptor.position);
        scale = descriptor.scale;
        zIndex = descriptor.zIndex;
        drawOnTop = descriptor.drawOnTop;
        constantSizeDistance = descriptor.constantSizeDistance;
        orientation.azimuth = descriptor.heading;
        for (VgMarkerDescriptorRefPtr marker : descriptor.getMMarkerDescriptors().items) {
            markers.add(new VgIconMarker(marker.icon.icon));
        }
    }

    public String getID() {
        return id;
    }

    public VgMarkerRefPtr editMarker(long index) {
        return new VgMarkerRefPtr(index >= 0 && index < markers.size() ? markers.get((int) index) : null);
    }

    public void setDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
    }

    public void setSizePolicy(VgSizePolicy policy) {
        sizePolicy = policy;
    }
}
