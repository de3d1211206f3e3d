/*
 * Handles the destination button of a place bubble. It schedules the bubble's removal, records or
 * clears the route destination, and asks the activity for a route.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.os.Handler;

/**
 * Same captured Handler, place id and BubbleView as OriginButtonListener, but a trigger takes the
 * place as route destination instead of origin. The three values are fixed once built and never
 * replaced.
 */
final class DestinationButtonListener implements FilterButton.FilterButtonListener {
    private final LocalizationDisplayActivity activity;
    private final Handler handler;
    private final String placeId;
    private final BubbleView bubbleView;

    private DestinationButtonListener(LocalizationDisplayActivity activity, Handler handler, String placeId, BubbleView bubbleView) {
        this.activity = activity;
        this.handler = handler;
        this.placeId = placeId;
        this.bubbleView = bubbleView;
    }

    public static FilterButton.FilterButtonListener of(LocalizationDisplayActivity activity, Handler handler, String placeId, BubbleView bubbleView) {
        return new DestinationButtonListener(activity, handler, placeId, bubbleView);
    }

    @Override
    public void onTriggered() {
        // postDelayed returns at once. The route request below is therefore made before the
        // removal runs, and removeBubble gets the captured placeId 500 ms later.
        this.handler.postDelayed(RemoveBubbleRunnable.of(this.activity, this.placeId), 500);
        // A deselected destination button writes null rather than keeping an earlier value, so
        // switching it off clears the destination.
        this.activity.destinationPlaceId = this.bubbleView.isDestinationSelected() ? this.placeId : null;
        // This runs after the field is written, so requestRoute reads the updated destination.
        this.activity.requestRoute();
    }
}
