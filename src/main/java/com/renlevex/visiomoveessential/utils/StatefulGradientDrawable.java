/*
 * A GradientDrawable whose fill color follows a ColorStateList. It reports itself as stateful only
 * when a tint is set.
 */
package com.renlevex.visiomoveessential.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/**
 * This GradientDrawable is stateful when the tint property is set
 */
public class StatefulGradientDrawable extends GradientDrawable {
    private ColorStateList tint = null;

    public void setTint(ColorStateList inTint) {
        // Stored only; the color is applied on the next state change.
        tint = inTint;
    }

    @Override
    public boolean isStateful() {
        return (tint != null);
    }

    @Override
    public boolean onStateChange(int[] state) {
        boolean aStateChanged = false;

        if (tint != null) {
            // Picks the color for the new state, falling back to the list's default color;
            // returning true asks for a redraw.
            super.setColor(tint.getColorForState(state, tint.getDefaultColor()));
            aStateChanged = true;
        }

        return aStateChanged;
    }
}
