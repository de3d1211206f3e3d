package csm.cardiweb.com.csm.screens.localization;

import android.os.Handler;

/**
 * Same captured Handler, place id and BubbleView as FilterLoadAction, but a trigger takes the
 * place as route destination instead of origin. The three values are fixed once built and never
 * replaced.
 */
final /* synthetic */ class FilterSearchAction implements FilterButton.FilterButtonListener {
    private final LocalizationDisplayActivity arg$1;
    private final Handler arg$2;
    private final String arg$3;
    private final BubbleView arg$4;

    private FilterSearchAction(LocalizationDisplayActivity localizationDisplayActivity, Handler handler, String str, BubbleView bubbleView) {
        this.arg$1 = localizationDisplayActivity;
        this.arg$2 = handler;
        this.arg$3 = str;
        this.arg$4 = bubbleView;
    }

    public static FilterButton.FilterButtonListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity, Handler handler, String str, BubbleView bubbleView) {
        return new FilterSearchAction(localizationDisplayActivity, handler, str, bubbleView);
    }

    @Override
    public void onTriggered() {
        this.arg$2.postDelayed(RemoveBubbleRunnable.of(this.arg$1, this.arg$3), 500);
        this.arg$1.destinationPlaceId = this.arg$4.isDestinationSelected() ? this.arg$3 : null;
        this.arg$1.requestRoute();
    }
}
