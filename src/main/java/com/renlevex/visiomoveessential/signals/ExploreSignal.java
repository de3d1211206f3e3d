/*
 * Holds the parameters of an explore request in public fields set after construction; animate and
 * updateScene start true unless the sender clears them.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.VMEViewMode;

/**  
 * This class represents the ExploreSignal.
 */
@Signal(name = "Explore")
public class ExploreSignal extends AbstractSignal {
    public VMEViewMode viewMode;
    public String placeId;
    /**
     * Boxed Double rather than double, so an unset value stays null instead of reading as zero.
     */
    public Double latitude;
    public Double longitude;
    public Double zoom;
    public Double tilt;
    public Double heading;
    public boolean animate = true;
    public boolean updateScene = true;
    public String floorId;
    public ExploreSignal () {
        
    }
}
