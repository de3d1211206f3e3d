// Stand-in for the native 3D map engine's Java API (not available here): a block of bytes handed to
// the engine.
package com.renlevex.libVisioMove;

public class VgBinaryBuffer {
    final byte[] data;

    public VgBinaryBuffer(byte[] data, boolean copy) {
        this.data = copy ? data.clone() : data;
    }
}
