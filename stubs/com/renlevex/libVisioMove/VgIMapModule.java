// Stand-in for the native 3D map engine's Java API (not available here): the map module: the places
// of the loaded map (their descriptors), their labels and colours, the layers' height ranges, and
// the listeners told when a place is tapped.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VgIMapModule {
    private final VgIApplication application;
    final Map<String, VgPOIDescriptor> places = new LinkedHashMap<>();
    final Map<String, String> placeNames = new HashMap<>();
    final Map<String, VgPlaceIconDescriptor> placeIcons = new HashMap<>();
    final Map<String, VgPlaceColorDescriptor> placeColors = new HashMap<>();
    private final List<VgIPlaceListener> listeners = new ArrayList<>();

    VgIMapModule(VgIApplication application) {
        this.application = application;
    }

    public void queryAllPlaceIDs(VgStringVector ids) {
        ids.items.addAll(places.keySet());
    }

    /** Fills the descriptor of a place; false when the map has no such place. */
    public boolean queryPOIDescriptor(String id, VgPOIDescriptor descriptor) {
        VgPOIDescriptor place = places.get(id);
        if (place == null) {
            return false;
        }
        descriptor.copyFrom(place);
        return true;
    }

    /** The places whose outline holds the position. */
    public boolean getGeofences(VgPosition position, VgStringVector ids) {
        for (Map.Entry<String, VgPOIDescriptor> place : places.entrySet()) {
            if (VgPositionToolbox.isInside(position, place.getValue().boundingPositions)) {
                ids.items.add(place.getKey());
            }
        }
        return true;
    }

    /** The places of one layer whose outline holds the position; false when there is no such layer. */
    public boolean getGeofences(VgPosition position, String layerName, VgStringVector ids) {
        if (!application.editEngine().editLayerManager().layers.containsKey(layerName)) {
            return false;
        }
        for (Map.Entry<String, VgPOIDescriptor> place : places.entrySet()) {
            if (place.getValue().layerName.equals(layerName)
                    && VgPositionToolbox.isInside(position, place.getValue().boundingPositions)) {
                ids.items.add(place.getKey());
            }
        }
        return true;
    }

    /** The altitudes a layer's floor spans: from its elevation to its elevation plus its height. */
    public boolean getHeightRangeForLayer(String layerName, float[] minimum, float[] maximum) {
        VgLayer layer = application.editEngine().editLayerManager().layers.get(layerName);
        if (layer == null) {
            return false;
        }
        minimum[0] = layer.elevation;
        maximum[0] = layer.elevation + layer.height;
        return true;
    }

    public boolean setPlaceName(String id, String name) {
        if (!places.containsKey(id)) {
            return false;
        }
        placeNames.put(id, name);
        return true;
    }

    public boolean setPlaceIcon(String id, VgPlaceIconDescriptor icon) {
        if (!places.containsKey(id)) {
            return false;
        }
        placeIcons.put(id, icon);
        return true;
    }

    public boolean setPlaceColor(String id, VgPlaceColorDescriptor color) {
        if (!places.containsKey(id)) {
            return false;
        }
        placeColors.put(id, color);
        application.editEngine().requestFrame();
        return true;
    }

    public boolean resetPlaceColor(String id) {
        if (!places.containsKey(id)) {
            return false;
        }
        placeColors.remove(id);
        application.editEngine().requestFrame();
        return true;
    }

    public void addListener(VgIPlaceListenerRefPtr listener) {
        if (listener.listener != null && !listeners.contains(listener.listener)) {
            listeners.add(listener.listener);
        }
    }

    public void removeListener(VgIPlaceListenerRefPtr listener) {
        listeners.remove(listener.listener);
    }

    void notifyMapDatabaseLoaded() {
        for (VgIPlaceListener listener : new ArrayList<>(listeners)) {
            listener.notifyMapDatabaseLoaded(application);
        }
    }

    void notifyPlaceSelected(String id, VgPosition position) {
        for (VgIPlaceListener listener : new ArrayList<>(listeners)) {
            listener.notifyPlaceSelected(application, id, new VgPosition(position));
        }
    }
}
