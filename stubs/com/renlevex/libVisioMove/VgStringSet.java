// Stand-in for the native 3D map engine's Java API (not available here): a set of strings.
package com.renlevex.libVisioMove;

import java.util.LinkedHashSet;
import java.util.Set;

public class VgStringSet {
    final Set<String> items = new LinkedHashSet<>();

    VgStringSet() {
    }

    public void insert(String x) {
        items.add(x);
    }
}
