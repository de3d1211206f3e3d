// Stand-in for the native 3D map engine's Java API (not available here): the marker descriptors of
// a point descriptor.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgMarkerDescriptorRefPtrVector {
    final List<VgMarkerDescriptorRefPtr> items = new ArrayList<>();

    VgMarkerDescriptorRefPtrVector() {
    }

    public void add(VgMarkerDescriptorRefPtr x) {
        items.add(x);
    }
}
