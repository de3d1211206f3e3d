// Stand-in for the native 3D map engine's Java API (not available here): a line descriptor:
// positions, widths and colours along the line, its texture and how it is drawn.
package com.renlevex.libVisioMove;

public class VgLineDescriptorRefPtr {
    private VgPositionVector positions = new VgPositionVector();
    private final VgFloatVector widths = new VgFloatVector();
    private final VgColorVector colors = new VgColorVector();
    VgITextureRefPtr texture;
    boolean drawOnTop;
    boolean haveCaps;
    VgLineType lineType;
    float maxCornerRadius;
    float minTesselationDist;
    float textureAnimationSpeed;
    float textureSize;
    double rampStartVisible;
    double rampFullyVisible;
    double rampStartInvisible = Double.POSITIVE_INFINITY;
    double rampFullyInvisible = Double.POSITIVE_INFINITY;

    VgLineDescriptorRefPtr() {
    }

    /** A new descriptor with copies of all values. */
    public VgLineDescriptorRefPtr copy() {
        VgLineDescriptorRefPtr copy = new VgLineDescriptorRefPtr();
        copy.setMPositions(positions);
        copy.widths.items.addAll(widths.items);
        for (VgColor color : colors.items) {
            copy.colors.add(color);
        }
        copy.texture = texture;
        copy.drawOnTop = drawOnTop;
        copy.haveCaps = haveCaps;
        copy.lineType = lineType;
        copy.maxCornerRadius = maxCornerRadius;
        copy.minTesselationDist = minTesselationDist;
        copy.textureAnimationSpeed = textureAnimationSpeed;
        copy.textureSize = textureSize;
        copy.rampStartVisible = rampStartVisible;
        copy.rampFullyVisible = rampFullyVisible;
        copy.rampStartInvisible = rampStartInvisible;
        copy.rampFullyInvisible = rampFullyInvisible;
        return copy;
    }

    public VgPositionVector getMPositions() {
        return positions;
    }

    /** Stores copies of the positions. */
    public void setMPositions(VgPositionVector positions) {
        this.positions = new VgPositionVector();
        for (VgPosition position : positions.items) {
            this.positions.add(position);
        }
    }

    public VgFloatVector getMWidths() {
        return widths;
    }

    public VgColorVector getMColors() {
        return colors;
    }

    public void setMTexture(VgITextureRefPtr texture) {
        this.texture = texture;
    }

    public void setMDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
    }

    public void setMHaveCaps(boolean haveCaps) {
        this.haveCaps = haveCaps;
    }

    public void setMLineType(VgLineType type) {
        lineType = type;
    }

    public void setMMaxCornerRadius(float radius) {
        maxCornerRadius = radius;
    }

    public void setMMinTesselationDist(float distance) {
        minTesselationDist = distance;
    }

    public void setMTextureAnimationSpeed(float speed) {
        textureAnimationSpeed = speed;
    }

    public void setMTextureSize(float size) {
        textureSize = size;
    }

    public void setMVisibilityRampStartVisible(double distance) {
        rampStartVisible = distance;
    }

    public void setMVisibilityRampFullyVisible(double distance) {
        rampFullyVisible = distance;
    }

    public void setMVisibilityRampStartInvisible(double distance) {
        rampStartInvisible = distance;
    }

    public void setMVisibilityRampFullyInvisible(double distance) {
        rampFullyInvisible = distance;
    }
}
