package csm.cardiweb.com.csm.screens.localization;

final /* synthetic */ class SelectCallback implements RadioChoiceDialog.ChoiceListener {
    private final LocalizationContract arg$1;

    private SelectCallback(LocalizationContract localizationContract) {
        this.arg$1 = localizationContract;
    }

    public static RadioChoiceDialog.ChoiceListener lambdaFactory$(LocalizationContract localizationContract) {
        return new SelectCallback(localizationContract);
    }

    @Override
    public void onChoiceSelected(Integer num) {
        // Unboxes the choice and calls setCapacity. A null Integer throws NullPointerException
        // before the contract is reached.
        this.arg$1.setCapacity(num.intValue());
    }
}
