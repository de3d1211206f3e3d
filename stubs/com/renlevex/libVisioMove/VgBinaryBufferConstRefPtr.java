// Stand-in for the native 3D map engine's Java API (not available here): a reference to a byte
// buffer (empty until set).
package com.renlevex.libVisioMove;

public class VgBinaryBufferConstRefPtr {
    VgBinaryBuffer buffer;

    public VgBinaryBufferConstRefPtr() {
    }

    public VgBinaryBufferConstRefPtr set(VgBinaryBuffer buffer) {
        this.buffer = buffer;
        return this;
    }

    public boolean isValid() {
        return buffer != null;
    }
}
