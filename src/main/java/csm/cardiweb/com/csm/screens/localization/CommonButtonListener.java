/*
 * Copies the common button's selection into the presenter's setIncludeCommon each time the filter
 * button fires.
 */
package csm.cardiweb.com.csm.screens.localization;

/**
 * Filter button listener that sets includeCommon from the common button's state on every trigger.
 * It keeps the activity referenced for as long as it is kept.
 */
final class CommonButtonListener implements FilterButton.FilterButtonListener {
    private final LocalizationDisplayActivity activity;

    private CommonButtonListener(LocalizationDisplayActivity activity) {
        this.activity = activity;
    }

    public static FilterButton.FilterButtonListener of(LocalizationDisplayActivity activity) {
        return new CommonButtonListener(activity);
    }

    @Override
    public void onTriggered() {
        // The selection is read when onTriggered runs and is never stored here. The presenter
        // always gets the button's state as it is at that moment.
        this.activity.presenter.setIncludeCommon(this.activity.communButton.isSelected());
    }
}
