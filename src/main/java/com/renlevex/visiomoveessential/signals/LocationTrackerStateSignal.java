package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/** 
 * This class represents the LocationTrackerStateSignal. It tells whether the tracking is enabled or disabled
 */
@Signal(name = "LocationTrackerState")
public class LocationTrackerStateSignal  extends AbstractSignal{
    /**
     * Reported tracking state; a request for a change travels in LocationTrackerRequestSignal.
     */
    public boolean enabled;
    public LocationTrackerStateSignal (boolean enabled) {
        this.enabled = enabled;
    }
}
