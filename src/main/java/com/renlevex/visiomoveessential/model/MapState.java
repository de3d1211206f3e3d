/*
 * Each constant's @State annotation spells out its lowerCamelCase name, so the constant and its
 * name string are independent and must be edited together when renaming.
 */
package com.renlevex.visiomoveessential.model;

import com.renlevex.abaf.api.State;
import com.renlevex.abaf.api.StateEnum;

/**
 * States of the map module state machine.
 */
@StateEnum
public enum MapState {
    @State(name = "updateBundle")
    UPDATE_BUNDLE,

    @State(name = "loadParameters")
    LOAD_PARAMETERS,

    @State(name = "loadMap")
    LOAD_MAP,

    @State(name = "loadPlaceData")
    LOAD_PLACE_DATA,

    @State(name = "selectDataset")
    SELECT_DATASET,

    @State(name = "map")
    MAP,

    @State(name = "placeInfo")
    PLACE_INFO,

    @State(name = "locatePlace")
    LOCATE_PLACE,

    @State(name = "routeSetup")
    ROUTE_SETUP,

    @State(name = "route")
    ROUTE,

    @State(name = "error")
    ERROR
}
