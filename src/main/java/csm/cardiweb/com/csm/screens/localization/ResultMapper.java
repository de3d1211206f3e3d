/*
 * Adapts LocalizationPresenter.parseLoadResult to an RxJava Func1, so each emitted item is cast to
 * retrofit2.Response and parsed by the presenter.
 */
package csm.cardiweb.com.csm.screens.localization;

final class ResultMapper implements rx.functions.Func1 {
    private final LocalizationPresenter presenter;

    private ResultMapper(LocalizationPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Func1 of(LocalizationPresenter presenter) {
        return new ResultMapper(presenter);
    }

    @Override
    public Object call(Object response) {
        // Func1 is raw here, so an item that is not a Response fails with ClassCastException.
        return this.presenter.parseLoadResult((retrofit2.Response) response);
    }
}
