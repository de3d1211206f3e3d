/*
 * Wraps a single CameraHeading, such as a CameraHeadingBearing or CameraHeadingDefault, as a
 * camera update; the heading is stored exactly as passed, including null, and read back through
 * getHeading.
 */
package com.renlevex.visiomoveessential.model;

import com.renlevex.visiomoveessential.interfaces.VMEMapInterface;

public class CameraUpdateHeading extends VMEMapInterface.CameraUpdate {
    private VMEMapInterface.CameraHeading       heading;

    public CameraUpdateHeading( VMEMapInterface.CameraHeading pHeading ) {
        heading = pHeading;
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
