package csm.cardiweb.com.csm.screens.localization;

import d.c.b_2;

/**
 * Routes each error to onLoadingError; the value must be a Throwable or the cast throws.
 */
final class ErrorHandlerAction implements b_2
{
    private final LocalizationPresenter presenter;

    private ErrorHandlerAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static b_2 of(LocalizationPresenter presenter)
    {
        return new ErrorHandlerAction(presenter);
    }

    @Override
    public void a(Object error)
    {
        presenter.onLoadingError((Throwable) error);
    }
}
