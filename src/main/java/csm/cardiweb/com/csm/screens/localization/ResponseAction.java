package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action1;

/**
 * Passes each response to parseLoadResult. A value not of type Response makes the cast throw.
 */
final class ResponseAction implements Action1
{
    private final LocalizationPresenter presenter;

    private ResponseAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action1 of(LocalizationPresenter presenter)
    {
        return new ResponseAction(presenter);
    }

    @Override
    public void call(Object response)
    {
        presenter.parseLoadResult((retrofit2.Response) response);
    }
}
