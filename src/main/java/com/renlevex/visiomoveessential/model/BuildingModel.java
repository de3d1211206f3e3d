/*
 * Builds a building from one JSON entry and indexes its LevelInfo objects by their JSON keys.
 * Missing keys become empty strings or a sortIndex of 0. findLevel looks a level up by id, and
 * getLevel by position in levelIndex order. updateFromJson later replaces the text fields from
 * another object and keeps any value that object does not mention.
 */
package com.renlevex.visiomoveessential.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * A building of the site and its levels, keyed by level id.
 */
public class BuildingModel {
    public String id;
    public String name;
    public String shortName;
    public String description;
    /** Id of the level shown when none is asked for */
    public String defaultLevel;
    /** Position of the building in the building list */
    public int sortIndex;
    public HashMap<String, LevelInfo> levels = new HashMap<String, LevelInfo>();

    /**
     * Reads name, shortName, description, defaultLevel, sortIndex and the "levels" object.
     */
    public BuildingModel(String pId, JSONObject pJSONObject) {
        id = pId;
        name = pJSONObject.optString("name", "");
        shortName = pJSONObject.optString("shortName", "");
        description = pJSONObject.optString("description", "");
        defaultLevel = pJSONObject.optString("defaultLevel", "");
        sortIndex = pJSONObject.optInt("sortIndex", 0);

        // A missing or non-object "levels" value leaves the map empty, and entries that are not
        // objects are skipped instead of failing the whole building.
        JSONObject aLevelsObject = pJSONObject.optJSONObject("levels");
        if (aLevelsObject != null) {
            Iterator<?> aKeyIterator = aLevelsObject.keys();
            while (aKeyIterator.hasNext()) {
                String aKey = (String) aKeyIterator.next();
                JSONObject aJsonLevel = aLevelsObject.optJSONObject(aKey);
                if (aJsonLevel != null) {
                    levels.put(aKey, new LevelInfo(aKey, aJsonLevel));
                }
            }
        }
    }

    /**
     * Returns the level with the given id, or null.
     */
    public LevelInfo findLevel(String inLevelId) {
        return levels.get(inLevelId);
    }

    /**
     * Returns the index-th level in ascending levelIndex order, or null when there is none.
     */
    public LevelInfo getLevel(int index) {
        // Sorts a fresh copy on every call and leaves the map untouched; levels that share a
        // levelIndex come in the map's unspecified iteration order. Example: indices -1, 0 and 2
        // give getLevel(0) the -1 level, getLevel(2) the level with index 2, and getLevel(3) null.
        ArrayList<LevelInfo> aLevels = new ArrayList<LevelInfo>(levels.values());
        Collections.sort(aLevels, new Comparator<LevelInfo>() {
            @Override
            public int compare(LevelInfo lhs, LevelInfo rhs) {
                return Integer.compare(lhs.levelIndex, rhs.levelIndex);
            }
        });
        return (index >= 0 && index < aLevels.size()) ? aLevels.get(index) : null;
    }

    /**
     * Takes name, shortName and description from the entry keyed by this building's id, then lets
     * each level take its own entry.
     */
    public void updateFromJson(JSONObject aObject) {
        JSONObject aBuildingObject = aObject.optJSONObject(id);
        if (aBuildingObject != null) {
            // Passing the current value as the fallback keeps a field unchanged when the entry
            // lacks that key.
            name = aBuildingObject.optString("name", name);
            shortName = aBuildingObject.optString("shortName", shortName);
            description = aBuildingObject.optString("description", description);
        }
        for (LevelInfo aLevel : levels.values()) {
            // Each level receives the whole object, not just this building's entry, and this loop
            // runs even when that entry is missing.
            aLevel.applyOverrides(aObject);
        }
    }
}
