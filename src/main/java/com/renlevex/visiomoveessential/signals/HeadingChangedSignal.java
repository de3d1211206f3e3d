/*
 * Turns an orientation array into one float heading, registered under the name HeadingChanged.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * This class represents the HeadingChangedSignal. It carries the device heading.
 */
@Signal(name = "HeadingChanged")
public class HeadingChangedSignal extends AbstractSignal {
    /** Heading of the device: the first of the orientation angles. */
    public float heading;

    /**
     * @param values the device orientation angles, heading first
     */
    public HeadingChangedSignal(double[] values) {
        // Reads only values[0] and narrows it from double to float; an empty array throws
        // ArrayIndexOutOfBoundsException. The Vector3 values array that Quaternion.toEuler fills
        // fits here, with degrees first.
        this.heading = (float) values[0];
    }
}
