package com.renlevex.visiomoveessential.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The site model
 *
 */
public class Site {

    /**
     * Site name
     */
    public String name;
    /**
     * Site short name
     */
    private String shortName;
    /**
     * The floor name for the site
     */
    public String layer;
    /**
     * The default building for this site
     */
    public String defaultBuilding;
    /**
     * The list of buildings in this site
     */
    public HashMap<String, BuildingModel> buildings = new HashMap<String, BuildingModel>();

    /**
     * Default constructor
     */
    public Site() {
    }

    /**
     * Constructor given a JSONObject
     */
    public Site(JSONObject aJsonObject) {
        // optString yields "" for a missing key, so these fields are not null after this
        // constructor. The default constructor leaves them null.
        name = aJsonObject.optString("name");
        shortName = aJsonObject.optString("shortName");
        layer = aJsonObject.optString("layer");
        defaultBuilding = aJsonObject.optString("defaultBuilding");

        // Initialize each building and put it in our data structure
        JSONObject aBuildingsObjects = aJsonObject.optJSONObject("buildings");
        if (aBuildingsObjects != null) {
            Iterator<?> aKeyIterator = aBuildingsObjects.keys();
            while (aKeyIterator.hasNext()) {
                String aKey = (String) aKeyIterator.next();
                JSONObject aJsonBuilding = aBuildingsObjects.optJSONObject(aKey);
                // Buildings are keyed by their JSON key. A value that is not an object reaches
                // BuildingModel as null.
                buildings.put(aKey, new BuildingModel(aKey, aJsonBuilding));
            }
        }
    }

    /**
     * Returns the first building owning a level whose id equals the given level's id. Iteration is
     * in HashMap order, so repeated ids give an unspecified building.
     */
    public BuildingModel findBuildingByLevel(LevelInfo inLevelInfo) {
        if (inLevelInfo != null) {
            for (Map.Entry<String, BuildingModel> aBuildingEntry : buildings.entrySet()) {
                for (Map.Entry<String, LevelInfo> aLevelEntry : aBuildingEntry.getValue().levels.entrySet()) {
                    if (aLevelEntry.getValue().id.equals(inLevelInfo.id)) {
                        return aBuildingEntry.getValue();
                    }
                }
            }

            return null;
        } else {
            return null;
        }

    }

    /**
     * Matches on the level layer, not the id. It returns the first match in HashMap order, or
     * null.
     */
    public LevelInfo findLevelByLayer(String inLayer) {
        // Try to find this layer in one of the buildings
        for (Map.Entry<String, BuildingModel> aBuildingEntry : buildings.entrySet()) {
            for (Map.Entry<String, LevelInfo> aLevelEntry : aBuildingEntry.getValue().levels.entrySet()) {
                if (aLevelEntry.getValue().layer.equals(inLayer)) {
                    return aLevelEntry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Returns the map layer. With no building and no floor, that is the site layer. Otherwise it
     * is the layer of the level found, or null when no level has that id. A given inBuilding must
     * be a key of buildings.
     */
    public String resolveLayer(String inBuilding, String inFloor) {
        String aMapLayer;

        if (inBuilding == null && inFloor == null && layer != null) {
            // somewhere on the map but out of buildings
            aMapLayer = layer;

        } else if (inBuilding != null) {
            // inside a building
            BuildingModel aDestinationBuilding = buildings.get(inBuilding);
            LevelInfo aDestinationFloor;
            if (inFloor != null) {
                aDestinationFloor = aDestinationBuilding.findLevel(inFloor);
            } else {
                // No floor given: use the building's default level.
                aDestinationFloor = aDestinationBuilding.findLevel(aDestinationBuilding.defaultLevel);
            }

            aMapLayer = aDestinationFloor != null ? aDestinationFloor.layer : null;
        } else {
            // we can get the floorId in order to search in all buildings if the bulding is not defined
            BuildingModel aDestinationBuilding = findBuildingByLevelId(inFloor);
            LevelInfo aDestinationFloor = aDestinationBuilding != null ? aDestinationBuilding.findLevel(inFloor) : null;
            aMapLayer = aDestinationFloor != null ? aDestinationFloor.layer : null;
        }

        return aMapLayer;
    }

    public void updateFromJson(JSONObject aObject) {
        // The update object is keyed by layer, and the site reads its own entry. Absent keys keep
        // the current name and short name.
        JSONObject aSiteObject = aObject.optJSONObject(layer);
        if (aSiteObject != null) {
            name = aSiteObject.optString("name", name);
            shortName = aSiteObject.optString("shortName", shortName);
        }
        for (Map.Entry<String, BuildingModel> aBuildingEntry : buildings.entrySet()) {
            // Each building receives the whole object, not only this site's entry.
            aBuildingEntry.getValue().updateFromJson(aObject);
        }
    }

    public boolean hasLayer() {
        return layer != null && !layer.isEmpty();
    }

    public boolean hasBuildings() {
        return buildings.size() > 0;
    }

    public boolean isLayer(String inLayer) {
        // inLayer must not be null. A null site layer gives false.
        return inLayer.equals(layer);
    }

    /**
     * Matches level ids, not layers. Returns null when no building owns the id.
     */
    public BuildingModel findBuildingByLevelId(String inLevelId) {
        // Try to find the destination level in one of the buildings
        for (Map.Entry<String, BuildingModel> aBuildingEntry : buildings.entrySet()) {
            for (Map.Entry<String, LevelInfo> aLevelEntry : aBuildingEntry.getValue().levels.entrySet()) {
                if (aLevelEntry.getValue().id.equals(inLevelId)) {
                    return aBuildingEntry.getValue();
                }
            }
        }
        return null;
    }
}
