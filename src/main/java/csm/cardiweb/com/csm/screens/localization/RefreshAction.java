/*
 * Wraps presenter.refresh() as an RxJava Action0 for places that take a no-argument callback; each
 * call to of creates a new wrapper.
 */
package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action0;

final class RefreshAction implements Action0
{
    private final LocalizationPresenter presenter;

    private RefreshAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action0 of(LocalizationPresenter presenter)
    {
        return new RefreshAction(presenter);
    }

    @Override
    public void call()
    {
        presenter.refresh();
    }
}
