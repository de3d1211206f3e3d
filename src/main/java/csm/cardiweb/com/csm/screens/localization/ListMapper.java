package csm.cardiweb.com.csm.screens.localization;

import java.util.List;
import java.util.Map;

/**
 * Binds a List and a Map when built and passes them, with each Boolean input, to
 * lambda$loadBooks$16. The same two stored references are reused on every call.
 */
final /* synthetic */ class ListMapper implements d.c.d_2 {
    private final LocalizationPresenter arg$1;
    private final List arg$2;
    private final Map arg$3;

    private ListMapper(LocalizationPresenter localizationPresenter, List list, Map map) {
        this.arg$1 = localizationPresenter;
        this.arg$2 = list;
        this.arg$3 = map;
    }

    public static d.c.d_2 lambdaFactory$(LocalizationPresenter localizationPresenter, List list, Map map) {
        return new ListMapper(localizationPresenter, list, map);
    }

    @Override
    public Object a(Object obj) {
        return this.arg$1.lambda$loadBooks$16(this.arg$2, this.arg$3, (Boolean) obj);
    }
}
