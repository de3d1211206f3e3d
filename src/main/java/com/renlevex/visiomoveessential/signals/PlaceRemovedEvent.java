/*
 * Signal carrying the removed Place exactly as given to the constructor, in a public, non-final
 * field that the receiver reads directly.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.Place;

/**
 * This class represents the PlaceRemovedEvent. It notifies that a place has been removed.
 */
@Signal(name = "PlaceRemoved")
public class PlaceRemovedEvent extends AbstractSignal {
    public Place place;

    public PlaceRemovedEvent(Place place) {
        this.place = place;
    }
}
