package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

/**
 * Camera move to a single position. Building, floor and view mode are derived from that position
 * once, here.
 */
public class CameraUpdatePosition extends VMEMapInterface.CameraUpdate {

    /** The buildingId */
    private String              buildingId;

    /** The floorId */
    private String              floorId;

    /** The mode of the view */
    private VMEViewMode         viewMode;

    /** The position */
    private VMEPosition         position;

    /** The camera zoom */
    private double              zoom;

    /** The camera pitch */
    private double              pitch;

    /** The camera heading */
    private VMEMapInterface.CameraHeading       heading;

    public CameraUpdatePosition(VMEPosition pPosition, VMEMapInterface.CameraHeading pHeading, double pPitch, double pZoom ) {
        // A null position leaves position, buildingId, floorId and viewMode null. Zoom, pitch and
        // heading are still set.
        if( pPosition != null ) {
            buildingId = pPosition.getBuildingID();
            floorId = pPosition.getFloorID();
            // GLOBAL only when both IDs are null. A building ID with a null floor ID still gives
            // FLOOR.
            viewMode = (buildingId == null && floorId == null) ? VMEViewMode.GLOBAL : VMEViewMode.FLOOR;
            // Stored by reference. Later coordinate edits show through getPosition, but the
            // derived IDs and mode do not follow.
            position = pPosition;
        }

        zoom = pZoom;
        pitch = pPitch;
        heading = pHeading;
    }

    /**
     * Retrieves the position to target with the camera.
     *
     * @return position to target
     */
    public VMEPosition getPosition() {
        return position;
    }

    /**
     * Retrieves the targeted zoom.
     *
     * @return zoom target
     */
    public double getZoom() {
        return zoom;
    }

    /**
     * Retrieves the targeted pitch.
     *
     * @return pitch target
     */
    public double getPitch() {
        return pitch;
    }

    /**
     * Retrieves the targeted heading.
     *
     * @return heading target
     */
    public VMEMapInterface.CameraHeading getHeading() {
        return heading;
    }

    /**
     * Retrieves the targeted building Id.
     *
     * @return building Id target
     */
    public String getBuildingId() {
        return buildingId;
    }

    /**
     * Retrieves the targeted floor Id.
     *
     * @return floor Id target
     */
    public String getFloorId() {
        return floorId;
    }

    /**
     * Retrieves the targeted view mode.
     *
     * @return view mode target
     */
    public VMEViewMode getViewMode() {
        return viewMode;
    }
}
