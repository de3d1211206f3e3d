package csm.cardiweb.com.csm.screens.localization;

final /* synthetic */ class ResultMapper implements rx.functions.Func1 {
    private final LocalizationPresenter arg$1;

    private ResultMapper(LocalizationPresenter localizationPresenter) {
        this.arg$1 = localizationPresenter;
    }

    public static rx.functions.Func1 lambdaFactory$(LocalizationPresenter localizationPresenter) {
        return new ResultMapper(localizationPresenter);
    }

    @Override
    public Object call(Object obj) {
        return this.arg$1.parseLoadResult((retrofit2.Response) obj);
    }
}
