/*
 * Handles the origin button of a place bubble. It works like DestinationButtonListener but writes
 * originPlaceId instead.
 */
package csm.cardiweb.com.csm.screens.localization;

import android.os.Handler;

/**
 * Filter button listener that captures a Handler, a place id and a BubbleView when built. Every
 * trigger posts the bubble's removal, takes the place as route origin when the bubble's origin
 * button is selected, and asks for the route. Reassigning the source variables later has no
 * effect here.
 */
final class OriginButtonListener implements FilterButton.FilterButtonListener {
    private final LocalizationDisplayActivity activity;
    private final Handler handler;
    private final String placeId;
    private final BubbleView bubbleView;

    private OriginButtonListener(LocalizationDisplayActivity activity, Handler handler, String placeId, BubbleView bubbleView) {
        this.activity = activity;
        this.handler = handler;
        this.placeId = placeId;
        this.bubbleView = bubbleView;
    }

    public static FilterButton.FilterButtonListener of(LocalizationDisplayActivity activity, Handler handler, String placeId, BubbleView bubbleView) {
        return new OriginButtonListener(activity, handler, placeId, bubbleView);
    }

    @Override
    public void onTriggered() {
        // postDelayed returns immediately, so the route below is requested before the removal
        // runs. removeBubble receives the captured placeId 500 ms later.
        this.handler.postDelayed(RemoveBubbleRunnable.of(this.activity, this.placeId), 500);
        // The bubble's state at trigger time decides the result: a selected origin stores placeId,
        // and a deselected one clears the origin to null.
        this.activity.originPlaceId = this.bubbleView.isOriginSelected() ? this.placeId : null;
        // requestRoute runs on every trigger, including when the origin was just cleared.
        this.activity.requestRoute();
    }
}
