package csm.cardiweb.com.csm.screens.localization;

final /* synthetic */ class ResultMapper implements d.c.d_2 {
    private final LocalizationPresenter arg$1;

    private ResultMapper(LocalizationPresenter localizationPresenter) {
        this.arg$1 = localizationPresenter;
    }

    public static d.c.d_2 lambdaFactory$(LocalizationPresenter localizationPresenter) {
        return new ResultMapper(localizationPresenter);
    }

    @Override
    public Object a(Object obj) {
        return this.arg$1.lambda$processResponse$2((c.k) obj);
    }
}
