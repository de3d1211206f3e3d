/*
 * Declares the callbacks a localization screen implements on top of ScreenView, covering map
 * loading and pausing, place bubbles and colors, reservation lists, filter and capacity dialogs,
 * titles and closing. The interface declares signatures only, so it sets no call order or
 * threading; those are left to callers and implementers.
 */
package csm.cardiweb.com.csm.screens.localization;

import csm.cardiweb.com.csm.model.ChapterItem;
import csm.cardiweb.com.csm.model.Reservation;
import csm.cardiweb.com.csm.screens.base.ScreenView;
import java.util.List;
import java.util.Map;

/**
 * Callbacks a screen implements to render the localization flow, on top of ScreenView's methods.
 */
interface LocalizationView extends ScreenView {
    void loadMap(String mapHash);

    void showDataNotUpdated();

    void removeBubble(String placeId);

    void showBubble(String placeId, String title, String capacity);

    void showPath(String path);

    void showItems(List<Reservation> items);

    void showPlaceColors(Map<String, Integer> colors);

    void showFilterDialog(int filterType, String title, List<String> choices, int selectedId);

    void showTitle(String title);

    void resumeMap();

    void pauseMap();

    void showMapMode(boolean mapMode);

    void showCapacity(String capacity);

    void openFavorites(String sitePath, String siteName);

    void showCategories(List<ChapterItem> categories);

    /**
     * The floor, organisation and zone setters share one shape: a label to display plus a flag for
     * whether that filter is selected.
     */
    void setFloorFilter(String label, boolean selected);

    void setOrgFilter(String label, boolean selected);

    void setZoneFilter(String label, boolean selected);

    void showSectionDialog(String title, List<String> namesList, int selectedId);

    void showCapacityDialog(List<String> capacities, int selectedIndex);

    void showClientUnauthorized();

    void showDedicated();

    void showSectionTitle(String title);

    void finishView();
}
