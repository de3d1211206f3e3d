package csm.cardiweb.com.csm.screens.localization;

final /* synthetic */ class SelectIndexCallback implements RadioChoiceDialog.ChoiceListener {
    private final LocalizationContract arg$1;

    private SelectIndexCallback(LocalizationContract localizationContract) {
        this.arg$1 = localizationContract;
    }

    public static RadioChoiceDialog.ChoiceListener lambdaFactory$(LocalizationContract localizationContract) {
        return new SelectIndexCallback(localizationContract);
    }

    @Override
    public void onChoiceSelected(Integer num) {
        // Unboxing throws NullPointerException on a null choice. Otherwise the int goes to
        // selectSection on the held contract.
        this.arg$1.selectSection(num.intValue());
    }
}
