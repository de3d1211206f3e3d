// Stand-in for the native 3D map engine's Java API (not available here): the layers of the loaded
// map, by name, in map order.
package com.renlevex.libVisioMove;

import java.util.LinkedHashMap;
import java.util.Map;

public class VgLayerManager {
    final Map<String, VgLayer> layers = new LinkedHashMap<>();

    VgLayerManager() {
    }

    /** The named layer; an invalid reference when the map has no such layer. */
    public VgLayerRefPtr editLayer(String name) {
        return new VgLayerRefPtr(layers.get(name));
    }

    public VgLayerVector editLayers() {
        VgLayerVector vector = new VgLayerVector();
        for (VgLayer layer : layers.values()) {
            vector.items.add(new VgLayerRefPtr(layer));
        }
        return vector;
    }

    public VgLayerVector getLayers() {
        return editLayers();
    }
}
