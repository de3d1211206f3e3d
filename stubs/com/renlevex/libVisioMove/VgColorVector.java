// Stand-in for the native 3D map engine's Java API (not available here): the colours along a line
// (add stores a copy; get returns the stored element itself).
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgColorVector {
    final List<VgColor> items = new ArrayList<>();

    VgColorVector() {
    }

    public long size() {
        return items.size();
    }

    public VgColor get(int i) {
        return items.get(i);
    }

    public void add(VgColor x) {
        items.add(new VgColor(x));
    }

    public void clear() {
        items.clear();
    }
}
