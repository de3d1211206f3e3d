package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

/**
 * Heading tied to a floor ID. The ID is stored without validation and may be null.
 */
public class CameraHeadingFloor extends VMEMapInterface.CameraHeading {
    /** The floor ID */
    private String   floorId;

    public CameraHeadingFloor( String pFloorId ) {
        floorId = pFloorId;
    }

    /**
     * Retrieves the floor Id.
     *
     * @return the floor Id
     */
    public String getFloorId() {
        return floorId;
    }
}
