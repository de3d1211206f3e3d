package csm.cardiweb.com.csm.screens.localization;

import d.c.a_2;

/**
 * Each invocation calls presenter.refresh and holds the presenter reference.
 */
final class HideAction implements a_2
{
    private final LocalizationPresenter presenter;

    private HideAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static a_2 of(LocalizationPresenter presenter)
    {
        return new HideAction(presenter);
    }

    @Override
    public void a()
    {
        presenter.refresh();
    }
}
