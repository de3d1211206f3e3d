/*
 * Notification signal with the same payload as PlaceSelectRequest: a place id and a VMEPosition,
 * kept in public fields as passed, with no null checks.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.VMEPosition;

/**
 * This class represents the PlaceSelected signal. It notifies that a place has been selected.
 */
@Signal(name = "PlaceSelected")
public class PlaceSelected extends AbstractSignal {
    public String placeId;
    public VMEPosition position;

    public PlaceSelected(String placeId, VMEPosition position) {
        this.placeId = placeId;
        this.position = position;
    }
}
