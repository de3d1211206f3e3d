package csm.cardiweb.com.csm.screens.localization;

import android.os.Handler;

/**
 * Filter button listener that captures a Handler, a place id and a BubbleView when built. Every
 * trigger posts the bubble's removal, takes the place as route origin when the bubble's origin
 * button is selected, and asks for the route. Reassigning the source variables later has no
 * effect here.
 */
final /* synthetic */ class FilterLoadAction implements FilterButton.FilterButtonListener {
    private final LocalizationDisplayActivity arg$1;
    private final Handler arg$2;
    private final String arg$3;
    private final BubbleView arg$4;

    private FilterLoadAction(LocalizationDisplayActivity localizationDisplayActivity, Handler handler, String str, BubbleView bubbleView) {
        this.arg$1 = localizationDisplayActivity;
        this.arg$2 = handler;
        this.arg$3 = str;
        this.arg$4 = bubbleView;
    }

    public static FilterButton.FilterButtonListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity, Handler handler, String str, BubbleView bubbleView) {
        return new FilterLoadAction(localizationDisplayActivity, handler, str, bubbleView);
    }

    @Override
    public void onTriggered() {
        this.arg$2.postDelayed(RemoveBubbleRunnable.of(this.arg$1, this.arg$3), 500);
        this.arg$1.originPlaceId = this.arg$4.isOriginSelected() ? this.arg$3 : null;
        this.arg$1.requestRoute();
    }
}
