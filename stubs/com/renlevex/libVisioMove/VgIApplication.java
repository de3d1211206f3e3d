// Stand-in for the native 3D map engine's Java API (not available here): the application made by a
// map view: the engine and the map, routing, navigation and 3D modules, and the camera
// manipulators.
package com.renlevex.libVisioMove;

public class VgIApplication {
    private final VgIEngine engine;
    private final VgIMapModule mapModule;
    private final VgIRoutingModule routingModule;
    private final VgINavigationModule navigationModule;
    private final VgI3DModule threeDModule = new VgI3DModule();
    private final VgManipulatorManager manipulatorManager = new VgManipulatorManager();

    VgIApplication() {
        engine = new VgIEngine(this);
        mapModule = new VgIMapModule(this);
        VgIRoutingSolver solver = new VgIRoutingSolver(this);
        routingModule = new VgIRoutingModule(solver);
        navigationModule = new VgINavigationModule(this, solver);
    }

    public VgIEngine editEngine() {
        return engine;
    }

    public VgIMapModule editMapModule() {
        return mapModule;
    }

    public VgIRoutingModule editRoutingModule() {
        return routingModule;
    }

    public VgINavigationModule editNavigationModule() {
        return navigationModule;
    }

    public VgI3DModule edit3dModule() {
        return threeDModule;
    }

    public VgManipulatorManager editManipulatorManager() {
        return manipulatorManager;
    }
}
