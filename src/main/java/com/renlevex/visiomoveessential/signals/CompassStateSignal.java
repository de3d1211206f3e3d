/*
 * Carries one public flag, enabled, which the constructor sets, under the name CompassState that
 * ComponentBindings maps back to this class.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * This class represents the CompassStateSignal. It tells whether the compass sensors are in use.
 */
@Signal(name = "CompassState")
public class CompassStateSignal extends AbstractSignal {
    public boolean enabled;

    public CompassStateSignal(boolean enabled) {
        this.enabled = enabled;
    }
}
