// Stand-in for the native 3D map engine's Java API (not available here): a list of layers.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgLayerVector {
    final List<VgLayerRefPtr> items = new ArrayList<>();

    VgLayerVector() {
    }

    public long size() {
        return items.size();
    }

    public VgLayerRefPtr get(int i) {
        return items.get(i);
    }
}
