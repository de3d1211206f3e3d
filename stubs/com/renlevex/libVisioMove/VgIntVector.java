// Stand-in for the native 3D map engine's Java API (not available here): a list of ints.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgIntVector {
    final List<Integer> items = new ArrayList<>();

    VgIntVector() {
    }

    public long size() {
        return items.size();
    }

    public int get(int i) {
        return items.get(i);
    }
}
