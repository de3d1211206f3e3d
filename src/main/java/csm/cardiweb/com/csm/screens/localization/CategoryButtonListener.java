/*
 * Sends a filter button trigger to the presenter's toggleCategory, using the index given to of.
 * Each category button therefore needs its own listener instance.
 */
package csm.cardiweb.com.csm.screens.localization;

/**
 * Filter button listener that binds an int when built. Each trigger toggles the category item at
 * that same index through the presenter's toggleCategory.
 */
final class CategoryButtonListener implements FilterButton.FilterButtonListener {
    private final LocalizationDisplayActivity activity;
    private final int index;

    private CategoryButtonListener(LocalizationDisplayActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static FilterButton.FilterButtonListener of(LocalizationDisplayActivity activity, int index) {
        return new CategoryButtonListener(activity, index);
    }

    @Override
    public void onTriggered() {
        // The presenter is read from the activity when the trigger fires, not when the listener is
        // built, so it calls whichever presenter the activity holds at that moment.
        this.activity.presenter.toggleCategory(this.index);
    }
}
