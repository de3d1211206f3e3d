// Stand-in for the native 3D map engine's Java API (not available here): the routing module, which
// owns the routing solver.
package com.renlevex.libVisioMove;

public class VgIRoutingModule {
    private final VgIRoutingSolver solver;

    VgIRoutingModule(VgIRoutingSolver solver) {
        this.solver = solver;
    }

    public VgIRoutingSolver getRoutingSolver() {
        return solver;
    }
}
