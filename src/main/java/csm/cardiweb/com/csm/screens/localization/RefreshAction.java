package csm.cardiweb.com.csm.screens.localization;

import d.c.a_2;

/**
 * Each invocation reloads through presenter.loadData and holds the presenter reference.
 */
final class RefreshAction implements a_2
{
    private final LocalizationPresenter presenter;

    private RefreshAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static a_2 of(LocalizationPresenter presenter)
    {
        return new RefreshAction(presenter);
    }

    @Override
    public void a()
    {
        presenter.loadData();
    }
}
