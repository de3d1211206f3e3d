/*
 * Wraps presenter.pause as an RxJava Action0 callback.
 */
package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action0;

/**
 * Calls pause on every invocation, as the end of loadData does, and keeps the presenter reachable while held.
 */
final class PauseAction implements Action0
{
    private final LocalizationPresenter presenter;

    private PauseAction(LocalizationPresenter presenter)
    {
        this.presenter = presenter;
    }

    public static Action0 of(LocalizationPresenter presenter)
    {
        return new PauseAction(presenter);
    }

    @Override
    public void call()
    {
        // Nothing else happens here. Where this action is attached in a stream decides when pause
        // runs relative to the other callbacks.
        presenter.pause();
    }
}
