// Stand-in for the native 3D map engine's Java API (not available here): the bounds of the selected
// dataset.
package com.renlevex.libVisioMove;

public class VgIDatabaseDatasetDescriptor {
    private final VgPosition minimum;
    private final VgPosition maximum;

    VgIDatabaseDatasetDescriptor(VgPosition minimum, VgPosition maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public VgPosition getMMinimum() {
        return minimum;
    }

    public VgPosition getMMaximum() {
        return maximum;
    }
}
