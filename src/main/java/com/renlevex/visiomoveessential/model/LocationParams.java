/*
 * Holds whether the location button is available, read from "buttonAvailable". A null object or a
 * missing key leaves it false.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

public class LocationParams {
    public boolean buttonAvailable;

    public LocationParams() {
        resetDefaults();
    }

    public LocationParams(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            resetDefaults();
        } else {
            buttonAvailable = pJSONObject.optBoolean("buttonAvailable", false);
        }
    }

    private void resetDefaults() {
        buttonAvailable = false;
    }
}
