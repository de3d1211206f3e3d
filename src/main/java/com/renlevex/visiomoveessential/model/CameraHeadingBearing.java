package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

/**
 * Heading given as a bearing value, stored exactly as passed with no normalisation.
 */
public class CameraHeadingBearing extends VMEMapInterface.CameraHeading {
    private float               bearing;

    public CameraHeadingBearing( float pBearing ) {
        bearing = pBearing;
    }

    /**
     * Gets the value of bearing property
     *
     * @return float value which is the bearing value
     */
    public float getBearing() {
        return bearing;
    }
}
