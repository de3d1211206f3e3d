// Stand-in for the native 3D map engine's Java API (not available here): a reference to a geometry
// callback (empty: none).
package com.renlevex.libVisioMove;

public class VgIGeometryCallbackRefPtr {
    final VgIGeometryCallback callback;

    public VgIGeometryCallbackRefPtr(VgIGeometryCallback callback) {
        this.callback = callback;
    }

    public static VgIGeometryCallbackRefPtr getNull() {
        return new VgIGeometryCallbackRefPtr(null);
    }
}
