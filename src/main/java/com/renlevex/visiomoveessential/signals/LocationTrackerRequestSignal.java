package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;

/** 
 * This class represents the LocationTrackerRequestSignal. It requests an update of
 * the tracking mode
 */
@Signal(name = "LocationTrackerRequest")
public class LocationTrackerRequestSignal  extends AbstractSignal{
    /**
     * Requested tracking state, as opposed to LocationTrackerStateSignal, which reports the
     * current one.
     */
    public boolean enabled;
    public LocationTrackerRequestSignal (boolean enabled) {
        this.enabled = enabled;
    }
}
