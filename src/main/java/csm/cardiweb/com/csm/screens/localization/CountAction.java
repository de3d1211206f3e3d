package csm.cardiweb.com.csm.screens.localization;

import d.c.b_2;

/**
 * Passes each value to onNewCount; anything other than an Integer or null makes the cast throw.
 */
final class CountAction implements b_2
{
    private final LocalizationPresenter presenter;

    private CountAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static b_2 of(LocalizationPresenter presenter)
    {
        return new CountAction(presenter);
    }

    @Override
    public void a(Object value)
    {
        presenter.onNewCount((Integer) value);
    }
}
