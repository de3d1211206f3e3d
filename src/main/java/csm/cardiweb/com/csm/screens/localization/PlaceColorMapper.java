/*
 * Rx map step that fills a List and a Map owned by the caller as a side effect, and passes its
 * Boolean input through unchanged.
 */
package csm.cardiweb.com.csm.screens.localization;

import java.util.List;
import java.util.Map;

import csm.cardiweb.com.csm.model.Reservation;

/**
 * Binds a List and a Map when built and fills them, for each Boolean input, with the nodes that
 * match the selected codes and their colours, as loadVisibleNodes does. The same two stored
 * references are reused on every call.
 */
final class PlaceColorMapper implements rx.functions.Func1 {
    private final LocalizationPresenter presenter;
    private final List nodes;
    private final Map colors;

    private PlaceColorMapper(LocalizationPresenter presenter, List nodes, Map colors) {
        this.presenter = presenter;
        this.nodes = nodes;
        this.colors = colors;
    }

    public static rx.functions.Func1 of(LocalizationPresenter presenter, List nodes, Map colors) {
        return new PlaceColorMapper(presenter, nodes, colors);
    }

    @Override
    public Object call(Object value) {
        // With a null or empty path nothing is added, but the input still passes through. Later
        // steps then see whatever the list and map already hold.
        if (this.presenter.path != null && !this.presenter.path.isEmpty()) {
            // Only the first path entry is searched. selectedCodes is read at call time, not when
            // the mapper is built.
            for (Reservation node : this.presenter.collectMatchingNodes(this.presenter.path.get(0), this.presenter.selectedCodes)) {
                this.nodes.add(node);
                // The map is keyed by node path. Two nodes with the same path keep only the later
                // colour in the map, while both stay in the list.
                this.colors.put(node.getPath(), this.presenter.colorForNode(node));
            }
        }
        // An input that is not a Boolean throws ClassCastException here, after the list and map
        // were already filled.
        return (Boolean) value;
    }
}
