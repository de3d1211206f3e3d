/*
 * Holds whether the locate-place button is available. Unlike LocationParams, it defaults to true
 * for both a null object and a missing "buttonAvailable" key.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

public class LocatePlaceParams {
    public boolean buttonAvailable;

    public LocatePlaceParams() {
        resetDefaults();
    }

    public LocatePlaceParams(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            resetDefaults();
        } else {
            buttonAvailable = pJSONObject.optBoolean("buttonAvailable", true);
        }
    }

    private void resetDefaults() {
        buttonAvailable = true;
    }
}
