// Stand-in for the native 3D map engine's Java API (not available here): a list of strings (filled
// by the engine).
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

public class VgStringVector {
    final List<String> items = new ArrayList<>();

    public VgStringVector() {
    }

    public long size() {
        return items.size();
    }

    public String get(int i) {
        return items.get(i);
    }
}
