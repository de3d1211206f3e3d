/*
 * Adapter that forwards a capacity picked in a RadioChoiceDialog to setCapacity on the
 * LocalizationContract.
 */
package csm.cardiweb.com.csm.screens.localization;

final class CapacityChoiceListener implements RadioChoiceDialog.ChoiceListener {
    /**
     * Held for the listener's whole lifetime and never checked for null.
     */
    private final LocalizationContract presenter;

    private CapacityChoiceListener(LocalizationContract presenter) {
        this.presenter = presenter;
    }

    /**
     * The constructor is private, so this factory is the only way to build a listener.
     */
    public static RadioChoiceDialog.ChoiceListener of(LocalizationContract presenter) {
        return new CapacityChoiceListener(presenter);
    }

    @Override
    public void onChoiceSelected(Integer choice) {
        // Unboxes the choice and calls setCapacity. A null Integer throws NullPointerException
        // before the contract is reached.
        this.presenter.setCapacity(choice.intValue());
    }
}
