/*
 * Wraps presenter.loadData as an RxJava Action0, so it can be passed where a callback with no
 * arguments is expected.
 */
package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action0;

/**
 * Each invocation reloads through presenter.loadData and holds the presenter reference.
 */
final class LoadDataAction implements Action0
{
    private final LocalizationPresenter presenter;

    private LoadDataAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action0 of(LocalizationPresenter presenter)
    {
        return new LoadDataAction(presenter);
    }

    @Override
    public void call()
    {
        // Runs on whatever thread invokes call. No scheduler is chosen here.
        presenter.loadData();
    }
}
