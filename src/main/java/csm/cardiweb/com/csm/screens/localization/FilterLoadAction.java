package csm.cardiweb.com.csm.screens.localization;

import android.os.Handler;

/**
 * Filter button listener that captures a Handler, a string and a BubbleView when built. Every
 * trigger passes those same three to handleSingleTap, so reassigning the source variables later
 * has no effect here.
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
        this.arg$1.handleSingleTap(this.arg$2, this.arg$3, this.arg$4);
    }
}
