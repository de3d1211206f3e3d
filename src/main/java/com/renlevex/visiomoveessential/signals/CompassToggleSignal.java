/*
 * Carries one public flag, enabled, under the name CompassToggle; the constructor stores it and
 * nothing else, and ComponentBindings maps the name back here.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * This class represents the CompassToggleSignal. It asks to turn the compass on or off.
 */
@Signal(name = "CompassToggle")
public class CompassToggleSignal extends AbstractSignal {
    public boolean enabled;

    public CompassToggleSignal(boolean enabled) {
        this.enabled = enabled;
    }
}
