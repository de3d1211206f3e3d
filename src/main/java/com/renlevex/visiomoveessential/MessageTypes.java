package com.renlevex.visiomoveessential;

import com.renlevex.visiomoveessential.model.MapState;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Maps message names used in the state machine definition to MapState values. loadMap passes this
 * map to AppRuntime, so the keys must match the names in the definition.
 */
public class MessageTypes
{
    public static HashMap<String, Serializable> messageTypes;

    static {
        messageTypes = new HashMap<>();
        messageTypes.put("updateBundle", MapState.UPDATE_BUNDLE);
        messageTypes.put("loadPlaceData", MapState.LOAD_PLACE_DATA);
        messageTypes.put("route", MapState.ROUTE);
        messageTypes.put("locatePlace", MapState.LOCATE_PLACE);
        messageTypes.put("error", MapState.ERROR);
        messageTypes.put("routeSetup", MapState.ROUTE_SETUP);
        messageTypes.put("loadMap", MapState.LOAD_MAP);
        messageTypes.put("selectDataset", MapState.SELECT_DATASET);
        messageTypes.put("loadParameters", MapState.LOAD_PARAMETERS);
        messageTypes.put("placeInfo", MapState.PLACE_INFO);
        messageTypes.put("map", MapState.MAP);
    }
}
