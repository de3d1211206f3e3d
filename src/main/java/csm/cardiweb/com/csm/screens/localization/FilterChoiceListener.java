/*
 * Turns a radio dialog choice into a call to presenter.onFilterChanged, tagged with the filter
 * type given to of, so one dialog class can serve several filters.
 */
package csm.cardiweb.com.csm.screens.localization;

/**
 * Choice callback that binds an activity and an int when built. The int never changes after that.
 */
final class FilterChoiceListener implements RadioChoiceDialog.ChoiceListener {
    private final LocalizationDisplayActivity activity;
    /**
     * This becomes the first argument of onFilterChanged. The chosen value is always the second.
     */
    private final int filterType;

    private FilterChoiceListener(LocalizationDisplayActivity activity, int filterType) {
        this.activity = activity;
        this.filterType = filterType;
    }

    public static RadioChoiceDialog.ChoiceListener of(LocalizationDisplayActivity activity, int filterType) {
        return new FilterChoiceListener(activity, filterType);
    }

    @Override
    public void onChoiceSelected(Integer choice) {
        // The chosen Integer is unboxed for onFilterChanged, so a null throws
        // NullPointerException.
        this.activity.presenter.onFilterChanged(this.filterType, choice);
    }
}
