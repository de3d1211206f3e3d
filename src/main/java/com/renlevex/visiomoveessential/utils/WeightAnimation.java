/*
 * Animates a LinearLayout child's layout weight linearly from a start value to an end value as the
 * animation progresses.
 */
package com.renlevex.visiomoveessential.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class WeightAnimation extends Animation {

    private final float weightDelta;
    private final float startWeight;
    private View view;

    public WeightAnimation(float fromWeight, float toWeight, View view) {
        startWeight = fromWeight;
        weightDelta = toWeight - fromWeight;
        this.view = view;
    }

    @Override
    protected void applyTransformation(float normalizedTime, Transformation transformation) {
        // The view's layout params must be LinearLayout.LayoutParams, or this cast throws. Going
        // from 1 to 3, the weight is 2 at half progress, and setLayoutParams is called again so
        // the new weight takes effect.
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.weight = startWeight + weightDelta * normalizedTime;
        view.setLayoutParams(lp);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
