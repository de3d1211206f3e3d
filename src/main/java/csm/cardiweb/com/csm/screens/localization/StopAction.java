package csm.cardiweb.com.csm.screens.localization;

import d.c.a_2;

/**
 * Forwards each invocation to presenter.autoExpandOnce and holds the presenter reference while
 * kept.
 */
final class StopAction implements a_2
{
    private final LocalizationPresenter presenter;

    private StopAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static a_2 of(LocalizationPresenter presenter)
    {
        return new StopAction(presenter);
    }

    @Override
    public void a()
    {
        presenter.autoExpandOnce();
    }
}
