/*
 * Holds whether the compass is enabled, read from the "enabled" key. Both a null object and a
 * missing key leave it false.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

public class CompassParams {
    public boolean enabled;

    public CompassParams() {
        resetDefaults();
    }

    public CompassParams(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            resetDefaults();
        } else {
            enabled = pJSONObject.optBoolean("enabled", false);
        }
    }

    private void resetDefaults() {
        enabled = false;
    }
}
