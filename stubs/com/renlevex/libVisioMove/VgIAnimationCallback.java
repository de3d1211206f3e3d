// Stand-in for the native 3D map engine's Java API (not available here): the callback told when an
// animation ends.
package com.renlevex.libVisioMove;

public class VgIAnimationCallback {
    public VgIAnimationCallback() {
    }

    public void onFinish(VgAnimationRefPtr animation) {
    }
}
