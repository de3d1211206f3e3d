/*
 * Rx subscriber callback that ignores the emitted value and shows the colour map it captured when
 * built.
 */
package csm.cardiweb.com.csm.screens.localization;

import java.util.Map;

import rx.functions.Action1;

/**
 * Shows the captured colour map on the presenter's view for each value, as the end of
 * loadVisibleNodes does.
 */
final class ShowPlaceColorsAction implements Action1
{
    private final LocalizationPresenter presenter;
    private final Map                   values;

    private ShowPlaceColorsAction(LocalizationPresenter presenter, Map values)
    {
        this.presenter = presenter;
        this.values = values;
    }

    public static Action1 of(LocalizationPresenter presenter, Map values)
    {
        return new ShowPlaceColorsAction(presenter, values);
    }

    @Override
    public void call(Object value)
    {
        // presenter.view is read when a value arrives. If the view is null at that moment, this
        // throws NullPointerException.
        presenter.view.showPlaceColors(values);
    }

}
