// Stand-in for the native 3D map engine's Java API (not available here): the texture manager.
package com.renlevex.libVisioMove;

public class VgITextureManager {
    VgITextureManager() {
    }

    public VgITextureRefPtr createTextureWithUniformColor(VgColor color) {
        return new VgITextureRefPtr(new VgColor(color), null);
    }

    /** A texture from an image's bytes; invalid when the buffer is empty or unset. */
    public VgITextureRefPtr createTexture(VgBinaryBufferConstRefPtr buffer) {
        boolean hasData = buffer != null && buffer.isValid() && buffer.buffer.data.length > 0;
        return new VgITextureRefPtr(null, hasData ? buffer.buffer.data : null);
    }
}
