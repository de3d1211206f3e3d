/*
 * Request signal that names a place by its string id and an optional VMEPosition; both values are
 * kept in public fields exactly as passed.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.VMEPosition;

/**
 * This class represents the PlaceSelectRequest signal. It asks to select a place; the position may
 * be null, and is then looked up from the map.
 */
@Signal(name = "PlaceSelectRequest")
public class PlaceSelectRequest extends AbstractSignal {
    public String placeId;
    public VMEPosition position;

    /**
     * Neither argument is checked here, so a null or empty placeId reaches receivers unchanged.
     */
    public PlaceSelectRequest(String placeId, VMEPosition position) {
        this.placeId = placeId;
        this.position = position;
    }
}
