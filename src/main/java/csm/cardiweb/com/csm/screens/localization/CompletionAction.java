package csm.cardiweb.com.csm.screens.localization;

import d.c.a_2;

/**
 * Calls onLoadingCompleted on every invocation and keeps the presenter reachable while held.
 */
final class CompletionAction implements a_2
{
    private final LocalizationPresenter presenter;

    private CompletionAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static a_2 of(LocalizationPresenter presenter)
    {
        return new CompletionAction(presenter);
    }

    @Override
    public void a()
    {
        presenter.onLoadingCompleted();
    }
}
