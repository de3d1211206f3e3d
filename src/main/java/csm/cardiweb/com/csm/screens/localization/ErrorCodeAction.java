/*
 * Adapts an RxJava Action1 stream of status values to the presenter's handleErrorCode.
 */
package csm.cardiweb.com.csm.screens.localization;

import rx.functions.Action1;

/**
 * Passes each value to handleErrorCode; anything other than an Integer or null makes the cast throw.
 */
final class ErrorCodeAction implements Action1
{
    private final LocalizationPresenter presenter;

    private ErrorCodeAction(LocalizationPresenter presenter)
    {
        // The presenter is set at construction, so every value this action receives goes to that
        // same presenter.
        this.presenter = presenter;
    }

    public static Action1 of(LocalizationPresenter presenter)
    {
        return new ErrorCodeAction(presenter);
    }

    @Override
    public void call(Object value)
    {
        presenter.handleErrorCode((Integer) value);
    }
}
