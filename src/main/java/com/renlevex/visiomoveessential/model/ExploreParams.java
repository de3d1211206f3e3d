/*
 * Holds the pitch read from "pitch". A null object or a missing key gives -55.0, and that default
 * appears in two places, so both must change together.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

public class ExploreParams {
    public double pitch;

    public ExploreParams() {
        resetDefaults();
    }

    public ExploreParams(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            resetDefaults();
        } else {
            pitch = pJSONObject.optDouble("pitch", -55.0);
        }
    }

    private void resetDefaults() {
        pitch = -55.0;
    }
}
