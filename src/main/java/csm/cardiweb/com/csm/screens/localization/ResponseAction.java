package csm.cardiweb.com.csm.screens.localization;

import d.c.b_2;

/**
 * Passes each response to trackEvent. A value not of type c.k makes the cast throw.
 */
final class ResponseAction implements b_2
{
    private final LocalizationPresenter presenter;

    private ResponseAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static b_2 of(LocalizationPresenter presenter)
    {
        return new ResponseAction(presenter);
    }

    @Override
    public void a(Object response)
    {
        presenter.trackEvent((c.k) response);
    }
}
