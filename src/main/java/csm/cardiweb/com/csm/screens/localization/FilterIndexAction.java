package csm.cardiweb.com.csm.screens.localization;

/**
 * Filter button listener that binds an int when built. Each trigger passes the activity and that
 * same int to lambda$addClearButton$2, while ClearFilterAction calls $3.
 */
final /* synthetic */ class FilterIndexAction implements FilterButton.FilterButtonListener {
    private final LocalizationDisplayActivity arg$1;
    private final int arg$2;

    private FilterIndexAction(LocalizationDisplayActivity localizationDisplayActivity, int i) {
        this.arg$1 = localizationDisplayActivity;
        this.arg$2 = i;
    }

    public static FilterButton.FilterButtonListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity, int i) {
        return new FilterIndexAction(localizationDisplayActivity, i);
    }

    @Override
    public void onTriggered() {
        LocalizationDisplayActivity.lambda$addClearButton$2(this.arg$1, this.arg$2);
    }
}
