/*
 * Carries no data: receiving a FovApplied signal is the whole message, so the no-argument
 * constructor sets nothing.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/**
 * This class represents the FovAppliedSignal. It notifies that the camera field of view has been set.
 */
@Signal(name = "FovApplied")
public class FovAppliedSignal extends AbstractSignal {
    public FovAppliedSignal() {
    }
}
