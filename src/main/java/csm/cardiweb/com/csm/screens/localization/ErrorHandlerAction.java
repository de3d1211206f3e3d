package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action1;

/**
 * Routes each error to showLoadError; the value must be a Throwable or the cast throws.
 */
final class ErrorHandlerAction implements Action1
{
    private final LocalizationPresenter presenter;

    private ErrorHandlerAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action1 of(LocalizationPresenter presenter)
    {
        return new ErrorHandlerAction(presenter);
    }

    @Override
    public void call(Object error)
    {
        presenter.showLoadError((Throwable) error);
    }
}
