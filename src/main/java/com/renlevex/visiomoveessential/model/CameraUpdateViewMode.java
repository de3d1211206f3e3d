package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

/**
 * Camera update that sets the view mode explicitly. Unlike CameraUpdatePosition, the mode is not
 * derived from the IDs, and mode, IDs and heading are stored without being checked against one
 * another.
 */
public class CameraUpdateViewMode  extends VMEMapInterface.CameraUpdate {
    /** The buildingId */
    private String                      buildingId = null;

    /** The floorId */
    private String                      floorId = null;

    /** The mode of the view */
    private VMEViewMode                 viewMode;

    /** The camera heading */
    private VMEMapInterface.CameraHeading               heading;

    /**
     * Creates a CameraUpdateViewMode object to set
     *
     * @param pViewMode         the view mode to set
     * @param pHeading          the heading
     * @param pBuildingID       the buildingID to set or null
     * @param pFloorID          the floorID to set or null
     */
    public CameraUpdateViewMode(VMEViewMode pViewMode, VMEMapInterface.CameraHeading pHeading, String pBuildingID, String pFloorID ) {
        viewMode = pViewMode;
        buildingId = pBuildingID;
        floorId = pFloorID;
        heading = pHeading;
    }

    /**
     * Retrieves the targeted viewMode.
     *
     * @return viewMode target
     */
    public VMEViewMode getViewMode() {
        return viewMode;
    }

    /**
     * Retrieves the targeted buildingId.
     *
     * @return buildingId target
     */
    public String getBuildingId() {
        return buildingId;
    }

    /**
     * Retrieves the targeted floorId.
     *
     * @return floorId target
     */
    public String getFloorId() {
        return floorId;
    }

    /**
     * Retrieves the targeted heading.
     *
     * @return heading target
     */
    public VMEMapInterface.CameraHeading getHeading() {
        return heading;
    }
}
