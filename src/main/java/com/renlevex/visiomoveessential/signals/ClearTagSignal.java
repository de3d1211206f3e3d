package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.Place;

/**
 * This class represents the ClearTagSignal. It notifies that the data of a place has changed.
 */
@Signal(name = "ClearTag")
public class ClearTagSignal extends AbstractSignal {
    public Place place;

    public ClearTagSignal(Place place) {
        this.place = place;
    }
}
