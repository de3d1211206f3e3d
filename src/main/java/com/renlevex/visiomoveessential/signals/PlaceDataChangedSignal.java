/*
 * Signal carrying one Place, stored by reference in a public, non-final field that receivers read
 * directly and any holder can reassign.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.Place;

/**
 * This class represents the PlaceDataChangedSignal. It notifies that the data of a place has changed.
 */
@Signal(name = "ClearTag")
public class PlaceDataChangedSignal extends AbstractSignal {
    public Place place;

    public PlaceDataChangedSignal(Place place) {
        this.place = place;
    }
}
