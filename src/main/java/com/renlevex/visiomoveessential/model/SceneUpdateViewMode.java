package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

/**
 * Scene update carrying a view mode and optional building and floor IDs, like CameraUpdateViewMode
 * but without a heading. Values are stored as given, with no check that the IDs suit the mode.
 */
public class SceneUpdateViewMode extends VMEMapInterface.SceneUpdate {
    /** The buildingId */
    private String                      buildingId = null;

    /** The floorId */
    private String                      floorId = null;

    /** The mode of the view */
    private VMEViewMode                 viewMode;

    public SceneUpdateViewMode(VMEViewMode pViewMode, String pBuildingID, String pFloorID ) {
        viewMode = pViewMode;
        buildingId = pBuildingID;
        floorId = pFloorID;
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
}
