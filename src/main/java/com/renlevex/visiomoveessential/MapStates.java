/*
 * Maps each state name to its MapState constant through one map that the static initializer fills
 * once. The value type is Serializable, which every Java enum constant is. get on a name with no
 * entry returns null, so each new state needs a camel-case key here, as loadMap has for LOAD_MAP.
 */
package com.renlevex.visiomoveessential;

import com.renlevex.visiomoveessential.model.MapState;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Maps state names used in the state machine definition to MapState values. loadMap passes this
 * map to AppRuntime, so the keys must match the names in the definition.
 */
public class MapStates
{
    public static HashMap<String, Serializable> states;

    static {
        states = new HashMap<>();
        states.put("updateBundle", MapState.UPDATE_BUNDLE);
        states.put("loadPlaceData", MapState.LOAD_PLACE_DATA);
        states.put("route", MapState.ROUTE);
        states.put("locatePlace", MapState.LOCATE_PLACE);
        states.put("error", MapState.ERROR);
        states.put("routeSetup", MapState.ROUTE_SETUP);
        states.put("loadMap", MapState.LOAD_MAP);
        states.put("selectDataset", MapState.SELECT_DATASET);
        states.put("loadParameters", MapState.LOAD_PARAMETERS);
        states.put("placeInfo", MapState.PLACE_INFO);
        states.put("map", MapState.MAP);
    }
}
