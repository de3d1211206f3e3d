package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action0;

/**
 * Each invocation calls presenter.refresh and holds the presenter reference.
 */
final class HideAction implements Action0
{
    private final LocalizationPresenter presenter;

    private HideAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action0 of(LocalizationPresenter presenter)
    {
        return new HideAction(presenter);
    }

    @Override
    public void call()
    {
        presenter.refresh();
    }
}
