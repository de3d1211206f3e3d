/*
 * Wraps presenter.showMapOnce as an RxJava Action0 callback.
 */
package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action0;

/**
 * Forwards each invocation to presenter.showMapOnce and holds the presenter reference while
 * kept.
 */
final class ShowMapOnceAction implements Action0
{
    private final LocalizationPresenter presenter;

    private ShowMapOnceAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action0 of(LocalizationPresenter presenter)
    {
        return new ShowMapOnceAction(presenter);
    }

    @Override
    public void call()
    {
        // showMapOnce is called on every invocation. Any once-only behaviour has to live in that
        // method, not here.
        presenter.showMapOnce();
    }
}
