/*
 * Builds a halo around a polyline by creating ten line instances from copies of the caller's
 * descriptor, one per visibility band, each wider than the previous one and drawn in the style
 * color. addHaloLines appends every line it creates to the caller's list, so the caller holds the
 * handles. HaloStyle carries the color, width and texture that it reads. When the style texture is
 * present and valid, each band also gets a second instance, drawn on top with a reduced alpha.
 */
package com.renlevex.visiomoveessential.utils;

import com.renlevex.libVisioMove.VgColor;
import com.renlevex.libVisioMove.VgIApplication;
import com.renlevex.libVisioMove.VgITextureRefPtr;
import com.renlevex.libVisioMove.VgLineDescriptorRefPtr;
import com.renlevex.libVisioMove.VgLineRefPtr;
import com.renlevex.libVisioMove.VgLineType;

import java.util.List;

public class HaloRenderer {
    private VgIApplication application;

    public HaloRenderer(VgIApplication application) {
        this.application = application;
    }

    public void addHaloLines(HaloStyle style, VgLineDescriptorRefPtr descriptorRefPtr, List<VgLineRefPtr> vgLineRefPtrList) {

        // A line needs at least two positions; with one or none, nothing is added to the list.
        if (descriptorRefPtr.getMPositions().size() > 1) {
            float baseWidth = (float) style.width;
            // One line per 100-unit visibility band, each a little wider than the previous one
            for (int i = 0; i < 10; i++) {
                VgLineDescriptorRefPtr descriptor = descriptorRefPtr.copy();
                descriptor.setMDrawOnTop(false);

                descriptor.setMHaveCaps(true);

                descriptor.setMVisibilityRampStartVisible(100.0 * i);
                descriptor.setMVisibilityRampFullyVisible(100.0 * i + 0.0);

                descriptor.setMLineType(VgLineType.eGeometryConstantSize);
                descriptor.setMTextureAnimationSpeed(0);

                // Bands 0 to 8 stop being visible where the next band starts, while band 9 stays
                // visible at any distance beyond 900.
                if (i < 9) {
                    descriptor.setMVisibilityRampStartInvisible(100.0 * i + 100.0);
                    descriptor.setMVisibilityRampFullyInvisible(100.0 * i + 100.0);
                } else {
                    descriptor.setMVisibilityRampStartInvisible(Double.POSITIVE_INFINITY);
                    descriptor.setMVisibilityRampFullyInvisible(Double.POSITIVE_INFINITY);
                }

                // Width grows by 2.5 per band. With style.width 4, band 3 gets width 11.5, texture
                // size 46, corner radius 11.5 and tessellation distance 1.15.
                float bandWidth = baseWidth + i * 2.5f;
                descriptor.setMTextureSize(4 * bandWidth);

                descriptor.getMWidths().clear();
                descriptor.getMWidths().add(bandWidth);
                descriptor.setMMaxCornerRadius(bandWidth);
                descriptor.setMMinTesselationDist(.1f * bandWidth);

                descriptor.getMColors().clear();
                descriptor.getMColors().add(style.color);

                descriptor.setMTexture(style.texture);
                vgLineRefPtrList.add(application.editEngine().editInstanceFactory().instantiate(descriptor));
                // The second instance reuses this descriptor with draw-on-top set and the last
                // color's alpha scaled by 0.1*(i+1). Band 0 takes a tenth of the alpha it read,
                // and band 9 takes the full amount, so up to twenty lines are added in total.
                if (style.texture != null && style.texture.isValid()) {
                    VgColor color = descriptor.getMColors().get((int) descriptor.getMColors().size() - 1);
                    color.setMAlpha(0.1f * color.getMAlpha() * (i + 1));
                    descriptor.setMDrawOnTop(true);
                    vgLineRefPtrList.add(application.editEngine().editInstanceFactory().instantiate(descriptor));
                }
            }
        }
    }

    public static class HaloStyle {
        public VgColor color = new VgColor(1, 1, 1, 1);
        public VgColor backgroundColor = new VgColor(1, 0, 0, 0);
        public double width;
        public VgITextureRefPtr texture;
        public boolean visible;
    }
}
