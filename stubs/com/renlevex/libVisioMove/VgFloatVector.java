// Stand-in for the native 3D map engine's Java API (not available here): the widths along a line.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgFloatVector {
    final List<Float> items = new ArrayList<>();

    VgFloatVector() {
    }

    public void add(float x) {
        items.add(x);
    }

    public void clear() {
        items.clear();
    }
}
