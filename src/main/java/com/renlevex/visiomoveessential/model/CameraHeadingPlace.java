/*
 * Wraps a place id as a VMEMapInterface.CameraHeading, so it can go wherever a heading is
 * expected; the id is set once in the constructor and only read afterwards.
 */
package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

/**
 * Heading tied to a place ID. The ID is stored without validation and may be null.
 */
public class CameraHeadingPlace extends VMEMapInterface.CameraHeading {
    /** The place ID */
    private String   placeId;

    public CameraHeadingPlace( String pPlaceId ) {
        placeId = pPlaceId;
    }

    /**
     * Retrieves the place Id.
     *
     * @return the place Id
     */
    public String getPlaceId() {
        return placeId;
    }
}
