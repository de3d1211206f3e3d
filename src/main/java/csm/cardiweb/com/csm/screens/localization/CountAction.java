package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action1;

/**
 * Passes each value to handleErrorCode; anything other than an Integer or null makes the cast throw.
 */
final class CountAction implements Action1
{
    private final LocalizationPresenter presenter;

    private CountAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action1 of(LocalizationPresenter presenter)
    {
        return new CountAction(presenter);
    }

    @Override
    public void call(Object value)
    {
        presenter.handleErrorCode((Integer) value);
    }
}
