package csm.cardiweb.com.csm.screens.localization;

final /* synthetic */ class SelectIndexCallback implements ChoiceDialog.ValueCallback {
    private final LocalizationContract arg$1;

    private SelectIndexCallback(LocalizationContract localizationContract) {
        this.arg$1 = localizationContract;
    }

    public static ChoiceDialog.ValueCallback lambdaFactory$(LocalizationContract localizationContract) {
        return new SelectIndexCallback(localizationContract);
    }

    @Override
    public void onChoiceSelected(Integer num) {
        // Unboxing throws NullPointerException on a null choice. Otherwise the int goes to
        // onOptionSelected on the held contract.
        this.arg$1.onOptionSelected(num.intValue());
    }
}
