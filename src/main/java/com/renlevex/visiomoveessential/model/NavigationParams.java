/*
 * Holds two flags, navigationViewAvailable and optionsButtonAvailable, both defaulting to true for
 * a null object or a missing key. Its constructors are package-private, so only code in this
 * package, such as AppConfig, can build one.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

public class NavigationParams {
    public boolean navigationViewAvailable;
    public boolean optionsButtonAvailable;

    NavigationParams() {
        resetDefaults();
    }

    NavigationParams(JSONObject pJSONObject) {
        if (pJSONObject == null) {
            resetDefaults();
        } else {
            navigationViewAvailable = pJSONObject.optBoolean("navigationViewAvailable", true);
            optionsButtonAvailable = pJSONObject.optBoolean("optionsButtonAvailable", true);
        }
    }

    private void resetDefaults() {
        navigationViewAvailable = true;
        optionsButtonAvailable = true;
    }
}
