// Stand-in for the native 3D map engine's Java API (not available here): a list of spatials (query
// results). Reading past the end gives an invalid spatial, as the engine's own list does.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgSpatialList {
    final List<VgSpatialRefPtr> items = new ArrayList<>();

    public VgSpatialList() {
    }

    public long size() {
        return items.size();
    }

    public VgSpatialRefPtr get(int i) {
        return i >= 0 && i < items.size() ? items.get(i) : new VgSpatialRefPtr((VgIGeometry) null);
    }

    public void add(VgSpatialRefPtr x) {
        items.add(x);
    }
}
