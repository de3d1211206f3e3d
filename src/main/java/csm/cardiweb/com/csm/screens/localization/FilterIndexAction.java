package csm.cardiweb.com.csm.screens.localization;

/**
 * Filter button listener that binds an int when built. Each trigger toggles the category item at
 * that same index through the presenter's toggleCategory.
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
        this.arg$1.presenter.toggleCategory(this.arg$2);
    }
}
