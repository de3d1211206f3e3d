package csm.cardiweb.com.csm.screens.localization;

/**
 * Choice callback that binds an activity and an int when built. The int never changes after that.
 */
final /* synthetic */ class FilterPositionAction implements RadioChoiceDialog.ChoiceListener {
    private final LocalizationDisplayActivity arg$1;
    private final int arg$2;

    private FilterPositionAction(LocalizationDisplayActivity localizationDisplayActivity, int i) {
        this.arg$1 = localizationDisplayActivity;
        this.arg$2 = i;
    }

    public static RadioChoiceDialog.ChoiceListener lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity, int i) {
        return new FilterPositionAction(localizationDisplayActivity, i);
    }

    @Override
    public void onChoiceSelected(Integer num) {
        // The chosen Integer is unboxed for onFilterChanged, so a null throws
        // NullPointerException.
        this.arg$1.presenter.onFilterChanged(this.arg$2, num);
    }
}
