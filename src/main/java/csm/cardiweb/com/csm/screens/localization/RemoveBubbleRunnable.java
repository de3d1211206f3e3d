/*
 * Deferred task that the origin and destination listeners post to a Handler to remove a bubble
 * later.
 */
package csm.cardiweb.com.csm.screens.localization;

/**
 * Runnable that calls removeBubble on the activity with a place id fixed when it was built.
 */
final class RemoveBubbleRunnable implements Runnable {
    private final LocalizationDisplayActivity activity;
    private final String placeId;

    private RemoveBubbleRunnable(LocalizationDisplayActivity activity, String placeId) {
        this.activity = activity;
        this.placeId = placeId;
    }

    public static Runnable of(LocalizationDisplayActivity activity, String placeId) {
        return new RemoveBubbleRunnable(activity, placeId);
    }

    @Override
    public void run() {
        // This runs on the Handler's thread when the delay ends. The activity reference is held
        // until then, and removeBubble is called whether or not the activity has finished
        // meanwhile.
        this.activity.removeBubble(this.placeId);
    }
}
