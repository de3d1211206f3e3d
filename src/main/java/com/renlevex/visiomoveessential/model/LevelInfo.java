/*
 * Describes one map level, built from its JSON object and then optionally patched with text
 * overrides. The constructor dereferences the object directly, so it must be non-null.
 */
package com.renlevex.visiomoveessential.model;

import org.json.JSONObject;

public class LevelInfo {
    public String id;
    public String name;
    private String shortName;
    public String description;
    public String layer;
    public double stackHeightMin;
    public double stackHeightMax;
    public double stackGap;
    public double elevation;
    public int levelIndex = 0;

    public LevelInfo(String pId, JSONObject pJSONObject) {
        id = pId;

        // Absent keys fall back: layer to an empty string through optString, levelIndex to 0,
        // stackHeightMax to 3.0, and the remaining numbers to 0.0.
        layer          = pJSONObject.optString("layer");
        levelIndex     = pJSONObject.optInt("levelIndex");
        name           = pJSONObject.optString("name", "");
        shortName      = pJSONObject.optString("shortName", "");
        description    = pJSONObject.optString("description", "");
        stackHeightMin = pJSONObject.optDouble("stackHeightMin", 0.0);
        stackHeightMax = pJSONObject.optDouble("stackHeightMax", 3.0);
        stackGap       = pJSONObject.optDouble("stackGap", 0.0);
    }

    /**
     * Looks up this level's own id in the overrides object and replaces only name, shortName and
     * description. Each value falls back to its current one, so {"L1": {"name": "Ground"}} applied
     * to level L1 changes just the name, and a level with no entry is left unchanged. The
     * overrides object itself must be non-null.
     */
    public void applyOverrides(JSONObject pOverridesJSONObject) {
        JSONObject levelOverridesJSONObject = pOverridesJSONObject.optJSONObject( id );

        if (levelOverridesJSONObject != null) {
            name           = levelOverridesJSONObject.optString("name", name);
            shortName      = levelOverridesJSONObject.optString("shortName", shortName);
            description    = levelOverridesJSONObject.optString("description", description);
        }
    }
}
