/*
 * Holds routing options read from the "routingParams" object. JSON keys and field names differ:
 * "accessibleRouteModalities" fills modalities and "accessibleRouteAttributes" fills attributes.
 * The constructors are package-private, and both always leave the two arrays non-null.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoutingParams {
    private boolean enabled;
    private boolean accessibleRouteOptionAvailable;
    public String[] modalities;
    public String[] attributes;
    public double routeWidth;
    private double recomputeWhenLostDistance;

    RoutingParams() {
        resetDefaults();
    }

    RoutingParams(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            resetDefaults();
        } else {
            JSONArray modalitiesJSONArray;
            JSONArray attributesJSONArray;

            enabled = pJSONObject.optBoolean("enabled", true);
            accessibleRouteOptionAvailable = pJSONObject.optBoolean("accessibleRouteOptionAvailable", true);
            // Copies each array element, in order, into a String array of the same length. A
            // missing key yields an empty array.
            modalitiesJSONArray = pJSONObject.optJSONArray("accessibleRouteModalities");
            if (modalitiesJSONArray != null) {
                modalities = new String[modalitiesJSONArray.length()];
                for (int i = 0; i < modalitiesJSONArray.length(); i++) {
                    modalities[i] = modalitiesJSONArray.optString(i);
                }
            } else {
                modalities = new String[0];
            }
            // When the object is present but lacks this key, attributes becomes an empty array. A
            // null object instead gets {"escalator", "stairway"} from resetDefaults, so the two
            // paths give different results.
            attributesJSONArray = pJSONObject.optJSONArray("accessibleRouteAttributes");
            if (attributesJSONArray != null) {
                attributes = new String[attributesJSONArray.length()];
                for (int i = 0; i < attributesJSONArray.length(); i++) {
                    attributes[i] = attributesJSONArray.optString(i);
                }
            } else {
                attributes = new String[0];
            }
            // Missing numbers fall back to the same values set in resetDefaults: a width of 1.0
            // and a lost distance of 25.0.
            routeWidth = pJSONObject.optDouble("routeWidth", 1.0);
            recomputeWhenLostDistance = pJSONObject.optDouble("recomputeWhenLostDistance", 25.0);
        }
    }

    private void resetDefaults() {
        enabled = true;
        accessibleRouteOptionAvailable = true;
        modalities = new String[0];
        attributes = new String[] {"escalator", "stairway"};
        routeWidth = 1.0;
        recomputeWhenLostDistance = 25.0;
    }
}
