/*
 * Forwards a radio dialog choice to selectSection on the contract given to of.
 */
package csm.cardiweb.com.csm.screens.localization;

final class SectionChoiceListener implements RadioChoiceDialog.ChoiceListener {
    /**
     * The field is typed as LocalizationContract rather than a concrete presenter, so any
     * implementation of the contract can receive the choice.
     */
    private final LocalizationContract presenter;

    private SectionChoiceListener(LocalizationContract presenter) {
        this.presenter = presenter;
    }

    public static RadioChoiceDialog.ChoiceListener of(LocalizationContract presenter) {
        return new SectionChoiceListener(presenter);
    }

    @Override
    public void onChoiceSelected(Integer choice) {
        // Unboxing throws NullPointerException on a null choice. Otherwise the int goes to
        // selectSection on the held contract.
        this.presenter.selectSection(choice.intValue());
    }
}
