package csm.cardiweb.com.csm.screens.localization;

final /* synthetic */ class SelectCallback implements ChoiceDialog.ValueCallback {
    private final LocalizationContract arg$1;

    private SelectCallback(LocalizationContract localizationContract) {
        this.arg$1 = localizationContract;
    }

    public static ChoiceDialog.ValueCallback lambdaFactory$(LocalizationContract localizationContract) {
        return new SelectCallback(localizationContract);
    }

    @Override
    public void onChoiceSelected(Integer num) {
        // Unboxes the choice and calls onItemSelected. A null Integer throws NullPointerException
        // before the contract is reached.
        this.arg$1.onItemSelected(num.intValue());
    }
}
