package csm.cardiweb.com.csm.screens.localization;

/**
 * Filter button listener that sets the map mode from the common button's state on every trigger.
 * It keeps the activity referenced for as long as it is kept.
 */
final /* synthetic */ class ClearFilterAction implements FilterButton.FilterButtonListener {
    private final LocalizationDisplayActivity arg$1;

    private ClearFilterAction(LocalizationDisplayActivity localizationDisplayActivity) {
        this.arg$1 = localizationDisplayActivity;
    }

    public static FilterButton.FilterButtonListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity) {
        return new ClearFilterAction(localizationDisplayActivity);
    }

    @Override
    public void onTriggered() {
        this.arg$1.presenter.setIncludeCommon(this.arg$1.communButton.isSelected());
    }
}
