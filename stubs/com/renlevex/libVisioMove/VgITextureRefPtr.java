// Stand-in for the native 3D map engine's Java API (not available here): a texture made by the
// texture manager: a uniform colour, or an image's bytes.
package com.renlevex.libVisioMove;

public class VgITextureRefPtr {
    final VgColor color;
    final byte[] image;

    VgITextureRefPtr(VgColor color, byte[] image) {
        this.color = color;
        this.image = image;
    }

    public boolean isValid() {
        return color != null || image != null;
    }
}
