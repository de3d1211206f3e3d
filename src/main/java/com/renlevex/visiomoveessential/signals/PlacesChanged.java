/*
 * Signal carrying two maps keyed by id: places maps to Place and categories maps to PlaceSummary.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.model.Place;
import com.renlevex.visiomoveessential.model.PlaceSummary;

import java.util.HashMap;

/**
 * This class represents the PlacesChanged signal. It carries the places and the place categories
 * by id.
 */
@Signal(name = "PlacesChanged")
public class PlacesChanged extends AbstractSignal {
    public HashMap<String, Place> places;
    public HashMap<String, PlaceSummary> categories;

    /**
     * Both maps are stored by reference, not copied, so later changes made by the sender show
     * through to receivers; either may be null.
     */
    public PlacesChanged(HashMap<String, Place> places, HashMap<String, PlaceSummary> categories) {
        this.places = places;
        this.categories = categories;
    }
}
