// Stand-in for the native 3D map engine's Java API (not available here): a list of positions (add
// stores a copy; get returns the stored element itself).
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgPositionVector {
    final List<VgPosition> items = new ArrayList<>();

    public VgPositionVector() {
    }

    public long size() {
        return items.size();
    }

    public VgPosition get(int i) {
        return items.get(i);
    }

    public void add(VgPosition x) {
        items.add(new VgPosition(x));
    }
}
