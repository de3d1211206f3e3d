/*
 * Gives views a press effect: animatePress scales a view to 90% and animateRelease back to 100%.
 * Both run X and Y animators together over the given duration.
 */
package csm.cardiweb.com.csm.session;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewScaler {

    // Animation pour réduire une View
    public static void animatePress(View view,Long duration) {
        // Animer à 90% de taille
        animateScale(view, duration,0.9f, 0.9f);
    }

    /**
     * Always returns to full size, so it undoes a press no matter how far that press had got.
     */
    public static void animateRelease(View view, Long duration) {
        // Revenir à la taille normale (100%)
        animateScale(view,  duration,1.0f, 1.0f);
    }

    // Méthode privée pour gérer l'animation
    private static void animateScale(View view, Long duration,float scaleX, float scaleY) {
        // With a single value, each animator starts from the view's current scale, so a release
        // can break into a running press. A null duration throws NullPointerException when
        // setDuration unboxes it.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", scaleX);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", scaleY);
        scaleXAnim.setDuration(duration);
        scaleYAnim.setDuration(duration);

        AnimatorSet scaleDown = new AnimatorSet();
        // Starts both axes at the same moment, so the view scales evenly.
        scaleDown.play(scaleXAnim).with(scaleYAnim);
        scaleDown.start();
    }

}
