/*
 * Wraps one VMELocation so it can travel as the LocationData signal; the location is stored as
 * given, null included.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.VMELocation;

@Signal(name = "LocationData")
public class LocationDataSignal extends AbstractSignal {
    public VMELocation location;
    public LocationDataSignal(VMELocation location) {
        this.location = location;
    }
}
