// Stand-in for the native 3D map engine's Java API (not available here): the functors of an
// animation, by channel name.
package com.renlevex.libVisioMove;

import java.util.LinkedHashMap;
import java.util.Map;

public class VgFunctorDescriptorMap {
    final Map<String, VgFunctorDescriptorRefPtr> items = new LinkedHashMap<>();

    VgFunctorDescriptorMap() {
    }

    public void set(String channel, VgFunctorDescriptorRefPtr functor) {
        items.put(channel, functor);
    }
}
