package csm.cardiweb.com.csm.screens.localization;

/**
 * Choice callback that binds an activity and an int when built. The int never changes after that.
 */
final /* synthetic */ class FilterPositionAction implements ChoiceDialog.ValueCallback {
    private final LocalizationDisplayActivity arg$1;
    private final int arg$2;

    private FilterPositionAction(LocalizationDisplayActivity localizationDisplayActivity, int i) {
        this.arg$1 = localizationDisplayActivity;
        this.arg$2 = i;
    }

    public static ChoiceDialog.ValueCallback lambdaFactory$(LocalizationDisplayActivity localizationDisplayActivity, int i) {
        return new FilterPositionAction(localizationDisplayActivity, i);
    }

    @Override
    public void onChoiceSelected(Integer num) {
        // The chosen Integer is passed on as is, without unboxing, so a null reaches lambda$null$4
        // unchanged.
        LocalizationDisplayActivity.lambda$null$4(this.arg$1, this.arg$2, num);
    }
}
