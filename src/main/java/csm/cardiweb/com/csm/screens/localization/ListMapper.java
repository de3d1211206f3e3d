package csm.cardiweb.com.csm.screens.localization;

import java.util.List;
import java.util.Map;

import csm.cardiweb.com.csm.model.Reservation;

/**
 * Binds a List and a Map when built and fills them, for each Boolean input, with the nodes that
 * match the selected codes and their colours, as loadVisibleNodes does. The same two stored
 * references are reused on every call.
 */
final /* synthetic */ class ListMapper implements rx.functions.Func1 {
    private final LocalizationPresenter arg$1;
    private final List arg$2;
    private final Map arg$3;

    private ListMapper(LocalizationPresenter localizationPresenter, List list, Map map) {
        this.arg$1 = localizationPresenter;
        this.arg$2 = list;
        this.arg$3 = map;
    }

    public static rx.functions.Func1 lambdaFactory$(LocalizationPresenter localizationPresenter, List list, Map map) {
        return new ListMapper(localizationPresenter, list, map);
    }

    @Override
    public Object call(Object obj) {
        if (this.arg$1.path != null && !this.arg$1.path.isEmpty()) {
            for (Reservation node : this.arg$1.collectMatchingNodes(this.arg$1.path.get(0), this.arg$1.selectedCodes)) {
                this.arg$2.add(node);
                this.arg$3.put(node.getPath(), this.arg$1.colorForNode(node));
            }
        }
        return (Boolean) obj;
    }
}
