// Stand-in for the native 3D map engine's Java API (not available here): the places near a
// navigation instruction.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgNearPlaceVector {
    final List<VgNearPlace> items = new ArrayList<>();

    VgNearPlaceVector() {
    }

    public long size() {
        return items.size();
    }

    public VgNearPlace get(int i) {
        return items.get(i);
    }
}
