// Stand-in for the native 3D map engine's Java API (not available here): a layer of the map (one
// per floor, and one for the site): name, elevation and height of its floor, level-of-detail and
// load factors, and hosted visibility. Its position is an offset in metres in the scene system.
package com.renlevex.libVisioMove;

class VgLayer extends VgIGeometry {
    final String name;
    final float elevation;
    final float height;
    float lodFactor;
    float loadFactor;
    boolean hostedVisible = true;

    VgLayer(VgIEngine engine, String name, float elevation, float height, float lodFactor) {
        super(engine, "Vg3DModule::VgLayer");
        this.id = name;
        this.name = name;
        this.elevation = elevation;
        this.height = height;
        this.lodFactor = lodFactor;
        this.loadFactor = lodFactor;
        this.position = new VgPosition(0, 0, 0, VgSRSConstRefPtr.SCENE);
        this.layer = this;
    }
}
